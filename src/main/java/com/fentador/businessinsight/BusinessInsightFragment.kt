/*
 * Shows the report menu as an expandable list built from string and typed-array resources,
 * filtered by the user's view rights, and opens the matching report screen when an entry is
 * tapped. onViewCreated calls readIntentArguments, which reads an expand position and an office
 * list from the host activity's intent and then calls setupRecyclerView. setupRecyclerView builds
 * the items, attaches the adapter, reopens groups and installs the click handler. When the view or
 * the fragment is destroyed, the titles of open groups are saved as a JSON array in preferences
 * under key_report_expand. That saved state is read back only when the intent carries no
 * extra_type. officeList is shared state that several report screens receive as extra_data.
 */
package com.fentador.businessinsight

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.digi.StringUtils
import com.fentador.R
import com.fentador.adapter.MenuExpandAdapter
import com.fentador.dailyactivityreports.DailyReportActivity
import com.fentador.designwiseproductionreport.DesignwiseProductionReportActivity
import com.fentador.jobslip.SelectMaterialActivity
import com.fentador.model.MenuExpandModel
import com.fentador.model.MenuModel
import com.fentador.model.OfficeModel
import com.fentador.report.billingreport.KarigarWiseBillingReportActivity
import com.fentador.report.customer.CustomerWiseReportActivity
import com.fentador.report.deliveryReport.CustomerWiseDeliveryReport
import com.fentador.report.designwiseorder.DesignWiseOrderReportListActivity
import com.fentador.report.designwisepending.DesignWisePendingOrderReportActivity
import com.fentador.report.designwisepurchaseorder.DesignMaterialWisePurchaseOrderReportListActivity
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity
import com.fentador.report.karigarstock.KarigarReportActivity
import com.fentador.report.karigarwisejobcardreport.KarigarJobTypeReportActivity
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobSlipReportActivity
import com.fentador.report.supplierwisedeliveryreport.SupplierWiseDeliveryReportListActitvity
import com.fentador.report.supplierwiseorderreport.SupplierWiseOrderReportListActitvity
import com.fentador.report.supplierwisepurchase.SupplierWisePurchaseListActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException

/**
 * Expandable list of the report menus; item type 0 is a header, item type 1 a child report.
 */
class BusinessInsightFragment : Fragment() {
    /**
     * Created in setupRecyclerView over listDataHeader; every expand and collapse call goes
     * through it.
     */
    private var adapter: MenuExpandAdapter? = null
    /**
     * Top-level rows: type-0 MenuExpandModel headers, while the click handler treats any other
     * type as a MenuModel child. buildMenuItems replaces the whole list on each call.
     */
    private var listDataHeader: ArrayList<MultiItemEntity> = ArrayList()
    /**
     * A reused buffer for the titles of open groups; saveExpandedState empties it before filling
     * it again.
     */
    private val expandedTitles = JSONArray()
    /**
     * Group position taken from the intent's extra_type. The value -1 means none was given, and
     * setupRecyclerView then restores groups from preferences instead.
     */
    private var expandPosition = -1
    /**
     * Offices passed as extra_data to some report screens, and only when the list is non-empty.
     */
    private var officeList: ArrayList<OfficeModel>? = ArrayList()

    override fun onResume() {
        super.onResume()
        // Refills from the app-wide list only when nothing was set, so a list supplied by the
        // intent is kept.
        if (officeList == null || officeList!!.isEmpty()) {
            if (AppUtils.officeList != null && !AppUtils.officeList.isEmpty()) {
                officeList = AppUtils.officeList
            }
        }

    }

    /**
     * Inflates activity_settings_list, which must contain rv_list, top and lnr_main, because later
     * code looks these up through requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_settings_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after the view exists, because readIntentArguments and setupRecyclerView find
        // views through requireView().
        readIntentArguments()
    }

    /**
     * Builds the items, attaches the adapter, reopens groups from preferences or from the intent
     * position, and installs the row click handler.
     */
    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        // Sets 16 pixels of bottom padding; setPadding takes pixels, not dp.
        requireView().findViewById<RecyclerView>(R.id.rv_list)!!.setPadding(0, 0, 0, 16)
        // Items must exist before the adapter is created, because the adapter is given this list.
        buildMenuItems()
        adapter = MenuExpandAdapter(activity, listDataHeader)
        recyclerView.setAdapter(adapter)
        // Saved state is restored only when the intent gave no position; otherwise the block after
        // the listener expands just that one group.
        if (expandPosition == -1) {
            if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_report_expand"))) {
                try {
                    // A local that shadows the field and holds the titles of the groups that were
                    // open at the last save.
                    var expandedTitles = JSONArray(PrefsStore.getStringOrEmpty("key_report_expand"))
                    var `i` = 0
                    val s = listDataHeader!!.size
                    // The loop bound reads listDataHeader.size on every pass instead of using the
                    // cached count.
                    while (`i` < listDataHeader!!.size) {
                        // The itemType check comes first, so the cast to MenuExpandModel happens
                        // only on headers, and only parent headers are expanded.
                        if (listDataHeader!!.get(`i`).itemType == 0 && (listDataHeader!!.get(`i`) as MenuExpandModel).isParent) {
                            var `j` = 0
                            val k = expandedTitles.length()
                            while (`j` < k) {
                                // Titles match case-insensitively, and the first match expands row
                                // i and stops scanning. For example, a saved ["Stock Report"]
                                // expands a header titled "stock report".
                                if ((listDataHeader!!.get(`i`) as MenuExpandModel).getTitle().equals(expandedTitles.get(`j`).toString(), true)) {
                                    adapter!!.expand(`i`)
                                    break
                                } else {
                                    `j`++
                                }
                            }
                        }
                        `i`++
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        // Reacts only to taps on the child view lnr_hdr; other taps fall through to
        // onSimpleItemClick.
        requireView().findViewById<RecyclerView>(R.id.rv_list)!!.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(recyclerAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View, position: Int) {
                super.onItemChildClick(recyclerAdapter, view, position)
                if (view.getId() == R.id.lnr_hdr) {
                    if (listDataHeader!!.get(position).itemType == 0) {
                        // Parent headers toggle between open and closed. Headers without children
                        // behave like report entries and open by their own id.
                        if ((listDataHeader!!.get(position) as MenuExpandModel).isParent) {
                            if ((listDataHeader!!.get(position) as MenuExpandModel).isExpanded) {
                                adapter!!.collapse(position)
                            } else {
                                adapter!!.expand(position)
                            }
                        } else {
                            openMenuItem((listDataHeader!!.get(position) as MenuExpandModel).id)
                        }
                    } else {
                        // Any row that is not type 0 is cast to MenuModel and opened by its id.
                        openMenuItem((listDataHeader!!.get(position) as MenuModel).id)
                    }
                }
            }

            override fun onSimpleItemClick(recyclerAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                recyclerAdapter.getData().size
            }
        })
        if (!listDataHeader!!.isEmpty()) {
            // The bounds check ignores an extra_type past the built list, for example 7 when only
            // 5 headers survived the rights filter.
            if (expandPosition != -1 && expandPosition < listDataHeader!!.size) {
                if (listDataHeader!!.get(expandPosition).itemType == 0 && (listDataHeader!!.get(expandPosition) as MenuExpandModel).isParent) {
                    adapter!!.expand(expandPosition)
                }
            }
        }
    }

    /**
     * Must run before setupRecyclerView, which reads expandPosition; later clicks read the
     * officeList chosen here.
     */
    private fun readIntentArguments() {
        // Requires an attached activity; when the extra is missing, the value is -1.
        expandPosition = activity!!.getIntent().getIntExtra("extra_type", -1)
        // Hides the top card of the shared layout for this screen.
        requireView().findViewById<CardView>(R.id.top).setVisibility(View.GONE)
        // An office list in the intent takes priority over the app-wide one, and an empty list is
        // used when neither has entries.
        if (activity!!.getIntent().getSerializableExtra("extra_data") != null) {
            val newlist = activity!!.getIntent().getSerializableExtra("extra_data") as ArrayList<OfficeModel>
            officeList = newlist
        } else {
            officeList = if (AppUtils.officeList != null && !AppUtils.officeList.isEmpty()) AppUtils.officeList else ArrayList<OfficeModel>()
        }
        // onViewCreated already runs on the main thread, so runOnUiThread runs SetWiseUpdater
        // immediately and key_set_wise is updated before the list is built.
        activity!!.runOnUiThread(SetWiseUpdater)
        setupRecyclerView()
    }

    /**
     * Rebuilds listDataHeader from resources on every call, so no earlier items or expanded flags
     * carry over.
     */
    private fun buildMenuItems() {
        listDataHeader = ArrayList()
        // The master arrays of titles, icons and ids drive the top level. A title equal to one of
        // five group strings becomes a parent, filled from its own arrays of titles, icons and
        // ids.
        val reportsList = resources.getStringArray(R.array.reports_menu_master_list)
        val reportmenuIcon = resources.obtainTypedArray(R.array.report_menu_master_icons)
        val reportmenuID = resources.obtainTypedArray(R.array.report_menu_master_ids)
        // Icons and ids are indexed only over the non-empty titles
        var icosetted = 0
        // Example: titles [Report, "", Stock Report] give Report icon and id index 0, the blank
        // row id 1 (its loop index) and icon 0, and Stock Report icon and id index 1.
        for (j in reportsList.indices) {
            val model = MenuExpandModel()
            model.setTitle(reportsList[j])
            // The loop index is the default id and survives only for blank titles;
            // isMenuItemHidden never hides such ids, and openMenuItem ignores them.
            model.id = `j`
            model.itemType = 0
            if (StringUtils.isEmpty(reportsList[`j`])) {
                model.setInActiveIcon(0)
                model.setIcon(0)
            } else {
                // Returns -1 when the id array is shorter than the number of non-empty titles.
                model.id = reportmenuID.getResourceId(icosetted, -1)
                model.setIcon(reportmenuIcon.getResourceId(icosetted, 0))
                icosetted += 1
            }
            // Group detection compares against localised strings, ignoring case, so the master
            // titles must match these strings.
            if (reportsList[`j`].equals(getString(R.string.report), true)) {
                model.isParent = true
                val typedArray = resources.obtainTypedArray(R.array.report_menu_icons)
                val menuID = resources.obtainTypedArray(R.array.report_menu_ids)
                val mList = resources.getStringArray(R.array.reports_menu_list)
                for (i in mList.indices) {
                    val m = MenuModel()
                    m.setTitle(mList[i])
                    m.id = menuID.getResourceId(i, -1)
                    m.setIcon(typedArray.getResourceId(i, -1))
                    m.itemType = 1
                    // Last is decided by position in the full resource array, before the rights
                    // filter removes any children.
                    m.setLast(i == mList.size - 1)
                    // Children that the user may not view are left out of the group.
                    if (!isMenuItemHidden(m.getId())) {
                        model.addSubItem(m)
                    }
                }

            } else if (reportsList[`j`].equals(getString(R.string.production_report), true)) {
                model.isParent = true
                val typedArray = resources.obtainTypedArray(R.array.production_report_menu_icons)
                val menuID = resources.obtainTypedArray(R.array.production_report_menu_ids)
                val mList = resources.getStringArray(R.array.production_reports_menu_list)
                for (i in mList.indices) {
                    val m = MenuModel()
                    m.setTitle(mList[i])
                    m.id = menuID.getResourceId(i, -1)
                    m.setIcon(typedArray.getResourceId(i, -1))
                    m.itemType = 1
                    m.setLast(i == mList.size - 1)
                    if (!isMenuItemHidden(m.getId())) {
                        model.addSubItem(m)
                    }
                }

            } else if (reportsList[`j`].equals(getString(R.string.order_report), true)) {
                model.isParent = true
                val typedArray = resources.obtainTypedArray(R.array.order_report_menu_icons)
                val menuID = resources.obtainTypedArray(R.array.order_report_menu_ids)
                val mList = resources.getStringArray(R.array.order_reports_menu_list)
                for (i in mList.indices) {
                    val m = MenuModel()
                    m.setTitle(mList[i])
                    m.id = menuID.getResourceId(i, -1)
                    m.setIcon(typedArray.getResourceId(i, -1))
                    m.itemType = 1
                    m.setLast(i == mList.size - 1)
                    // Sets the group's new flag, not the child's, from a boolean preference keyed
                    // by this report's title, defaulting to true.
                    if (mList[i].equals(getString(R.string.designwise_order_report), true)) {
                        model.setNew(PrefsStore.getBoolean(getString(R.string.designwise_order_report), true))
                    }
                    if (!isMenuItemHidden(m.getId())) {
                        model.addSubItem(m)
                    }
                }
            } else if (reportsList[`j`].equals(getString(R.string.stock_report), true)) {
                model.isParent = true
                val typedArray = resources.obtainTypedArray(R.array.stock_report_menu_icons)
                val menuID = resources.obtainTypedArray(R.array.stock_report_menu_ids)
                val mList = resources.getStringArray(R.array.srock_reports_menu_list)
                for (i in mList.indices) {
                    val m = MenuModel()
                    m.setTitle(mList[i])
                    m.id = menuID.getResourceId(i, -1)
                    m.setIcon(typedArray.getResourceId(i, -1))
                    m.itemType = 1
                    m.setLast(i == mList.size - 1)
                    if (!isMenuItemHidden(m.getId())) {
                        model.addSubItem(m)
                    }
                }
            } else if (reportsList[`j`].equals(getString(R.string.purchase_report_hdr), true)) {
                model.isParent = true
                val typedArray = resources.obtainTypedArray(R.array.purchase_report_menu_icons)
                val menuID = resources.obtainTypedArray(R.array.purchase_reports_menu_ids)
                val mList = resources.getStringArray(R.array.purchase_report_menu_list)
                for (i in mList.indices) {
                    val m = MenuModel()
                    m.setTitle(mList[i])
                    m.id = menuID.getResourceId(i, -1)
                    m.setIcon(typedArray.getResourceId(i, -1))
                    m.itemType = 1
                    m.setLast(i == mList.size - 1)
                    if (!isMenuItemHidden(m.getId())) {
                        model.addSubItem(m)
                    }
                }
            }
            // A parent is kept only when it has at least one visible child and its own id is
            // allowed; other headers only need their id allowed. A group whose children are all
            // hidden therefore disappears.
            if (model.isParent && model.hasSubItem() && model.getSubItems().size > 0 && (!isMenuItemHidden(model.getId()))
                    || !model.isParent && (!isMenuItemHidden(model.getId()))) {
                listDataHeader!!.add(model)
            }
        }
    }

    override fun onDestroy() {
        // State is saved here and also in onDestroyView, and each save overwrites the same key, so
        // the later call decides the stored value.
        saveExpandedState()
        super.onDestroy()
    }

    override fun onDestroyView() {
        saveExpandedState()
        super.onDestroyView()
    }

    private fun saveExpandedState() {
        // Start from an empty list so collapsed groups and repeated saves do not linger
        for (index in expandedTitles.length() - 1 downTo 0) {
            expandedTitles.remove(index)
        }
        // Records, by title, only type-0 parent headers whose isExpanded is true, the same rows
        // that setupRecyclerView can reopen.
        var i = 0
        val s = listDataHeader!!.size
        while (i < s) {
            if (listDataHeader!!.get(i).itemType == 0 && (listDataHeader!!.get(i) as MenuExpandModel).isParent) {
                if ((listDataHeader!!.get(i) as MenuExpandModel).isExpanded)
                    expandedTitles.put((listDataHeader!!.get(i) as MenuExpandModel).getTitle())
            }
            i++
        }
        // Stored as a JSON array string, for example ["Report","Stock Report"], which
        // setupRecyclerView parses on its next restore.
        PrefsStore.setString("key_report_expand", expandedTitles.toString())
    }

    // True when the user lacks the view right for the report behind this menu id
    private fun isMenuItemHidden(id: Int): Boolean {
        // Ids without a rule, including the loop-index ids of blank rows, are never hidden.
        return when (id) {
            R.id.menu_businessreport -> !(AppUtils.hasUserRight("businessactivityreport", "can_view"))
            R.id.menu_daily_report -> !(AppUtils.hasUserRight("dailyactivityreport", "can_view"))
            // The pending and plain design-wise order entries share one right.
            R.id.menu_designwise_pending_order_report -> !(AppUtils.hasUserRight("designwiseorderreport", "can_view"))
            R.id.menu_designwise_order_report -> !(AppUtils.hasUserRight("designwiseorderreport", "can_view"))
            R.id.menu_customerwise_pending_report -> !(AppUtils.hasUserRight("customerwiseorderreport", "can_view"))
            // Needs both the stock right and an organisation id that differs from the parent
            // organisation id, so the entry is hidden when the organisation is its own parent.
            R.id.menu_head_office_stock_report -> !(AppUtils.hasUserRight("designwisestockreport", "can_view") && AppUtils.getOrganizationId() != AppUtils.getParentOrganizationId())
            R.id.menu_karigar_wise_stock_report -> !(AppUtils.hasUserRight("karigarwisestockreport", "can_view"))
            R.id.menu_supplierwise_order_report -> !(AppUtils.hasUserRight("supplierwisepurchaseorderreport", "can_view"))
            R.id.menu_supplierwise_inward_report -> !(AppUtils.hasUserRight("supplierwisepurchaseinwardreport", "can_view"))
            R.id.menu_supplierwise_purchase_report -> !(AppUtils.hasUserRight("supplierwiseusagereport", "can_view"))
            R.id.menu_raw_material_report -> !(AppUtils.hasUserRight("rawmaterialreport", "can_view"))
            // Uses the same right as the head-office stock entry, but without the organisation
            // check.
            R.id.menu_designwise_stock_report -> !(AppUtils.hasUserRight("designwisestockreport", "can_view"))
            R.id.menu_karigarwise_jobtype_report -> !(AppUtils.hasUserRight("karigarwisejobcardreport", "can_view"))
            R.id.menu_karigarwise_pending_jobslip_report -> !(AppUtils.hasUserRight("karigarwisependingjobslipreport", "can_view"))
            R.id.menu_designwise_jobcard_report -> !(AppUtils.hasUserRight("designwisejobcardreport", "can_view"))
            R.id.menu_supplierwise_designwise_order_report -> !(AppUtils.hasUserRight("designwisepurchaseorderreport", "can_view"))
            R.id.menu_supplierwise_material_order_report -> !(AppUtils.hasUserRight("materialwisepurchaseorderreport", "can_view"))
            R.id.menu_customerwise_delivery_report -> !(AppUtils.hasUserRight("customerwisedeliveryreport", "can_view"))
            R.id.menu_karigarwise_billing_report -> !(AppUtils.hasUserRight("karigarwisebillingreport", "can_view"))
            R.id.menu_design_production -> !(AppUtils.hasUserRight("designwiseproductionreport", "can_view"))
            else -> false
        }
    }

    private fun openMenuItem(id: Int) {
        // Ids with no branch do nothing. Branches that start a screen first log an analytics event
        // through AppUtils.logEventWithParam.
        when (id) {
            R.id.menu_daily_report -> {
                AppUtils.logEventWithParam(activity, "daily_activity_report", "report", "daily_activity")
                startActivity(Intent(activity, DailyReportActivity::class.java))
            }
            R.id.menu_businessreport -> {
                // This entry only shows an in-progress snackbar on lnr_main; no screen opens.
                AppUtils.showSnackbar(activity, requireView().findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.in_progress), "", 3, null, false)
            }
            R.id.menu_raw_material_report -> {
                AppUtils.logEventWithParam(activity, "raw_material_report", "report", "raw_material")
                val intent = Intent(activity, SelectMaterialActivity::class.java)
                intent.putExtra("extra_is_material_report", true)
                startActivity(intent)
            }
            R.id.menu_customerwise_pending_report -> {
                AppUtils.logEventWithParam(activity, "customer_wise_order_report", "report", "customer_wise_order")
                val intent = Intent(activity, CustomerWiseReportActivity::class.java)
                intent.putExtra("extra_is_customer_report", true)
                // officeList is attached only when it has entries; otherwise the receiving screen
                // gets no extra_data.
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                startActivity(intent)
            }
            R.id.menu_customerwise_delivery_report -> {
                AppUtils.logEventWithParam(activity, "customer_wise_delivery_report", "report", "customer_wise_delivery")
                startActivity(Intent(activity, CustomerWiseDeliveryReport::class.java))
            }
            R.id.menu_designwise_stock_report -> {
                AppUtils.logEventWithParam(activity, "design_wise_stock_report", "report", "design_wise_stock")
                val intent = Intent(activity, DesignWiseStockReportListActivity::class.java)
                intent.putExtra("extra_is_design_report", true)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                startActivity(intent)
            }
            R.id.menu_designwise_jobcard_report -> {
                // Same in-progress snackbar as the business report entry.
                AppUtils.showSnackbar(activity, requireView().findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.in_progress), "", 3, null, false)
            }
            R.id.menu_designwise_order_report -> {
                AppUtils.logEventWithParam(activity, "design_wise_order_report", "report", "design_wise_order")
                val intent = Intent(activity, DesignWiseOrderReportListActivity::class.java)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                startActivity(intent)
            }
            R.id.menu_designwise_pending_order_report -> {
                AppUtils.logEventWithParam(activity, "design_wise_pending_order_report", "report", "design_wise_pending_order")
                startActivity(Intent(activity, DesignWisePendingOrderReportActivity::class.java))
            }
            R.id.menu_karigar_wise_stock_report -> {
                AppUtils.logEventWithParam(activity, "karigar_wise_stock_report", "report", "karigar_wise_stock")
                val intent = Intent(activity, KarigarReportActivity::class.java)
                intent.putExtra("extra_is_material_report", true)
                startActivity(intent)
            }
            R.id.menu_karigarwise_pending_jobslip_report -> {
                AppUtils.logEventWithParam(activity, "karigar_wise_pending_jobslip_report", "report", "karigar_wise_pending_jobslip")
                val intent = Intent(activity, KarigarPendingJobSlipReportActivity::class.java)
                intent.putExtra("extra_is_design_report", true)
                startActivity(intent)
            }
            R.id.menu_karigarwise_jobtype_report -> {
                AppUtils.logEventWithParam(activity, "karigar_wise_jobcard_report", "report", "karigar_wise_jobcard")
                startActivity(Intent(activity, KarigarJobTypeReportActivity::class.java))
            }
            R.id.menu_karigarwise_billing_report -> {
                AppUtils.logEventWithParam(activity, "karigar_wise_billing_report", "report", "karigar_wise_billing")
                val intent = Intent(activity, KarigarWiseBillingReportActivity::class.java)
                intent.putExtra("extra_is_customer_report", true)
                startActivity(intent)
            }
            R.id.menu_supplierwise_order_report -> {
                AppUtils.logEventWithParam(activity, "supplierwise_purchase_order_report", "report", "supplierwise_purchase_order")
                val intent = Intent(activity, SupplierWiseOrderReportListActitvity::class.java)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                startActivity(intent)
            }
            R.id.menu_supplierwise_inward_report -> {
                AppUtils.logEventWithParam(activity, "supplier_wise_delivery_report", "report", "supplier_wise_delivery_report")
                startActivity(Intent(activity, SupplierWiseDeliveryReportListActitvity::class.java))
            }
            R.id.menu_supplierwise_purchase_report -> {
                AppUtils.logEventWithParam(activity, "supplier_wise_usage_report", "report", "supplier_wise_usage")
                startActivity(Intent(activity, SupplierWisePurchaseListActivity::class.java))
            }
            R.id.menu_head_office_stock_report -> {
                // Reuses the design-wise stock screen and its event name, adds
                // extra_is_head_office_stock, and passes no office list.
                AppUtils.logEventWithParam(activity, "design_wise_stock_report", "report", "design_wise_stock")
                val intent = Intent(activity, DesignWiseStockReportListActivity::class.java)
                intent.putExtra("extra_is_design_report", true)
                intent.putExtra("extra_is_head_office_stock", true)
                startActivity(intent)
            }
            // Both ids open one screen. extra_type 1 selects the design-wise view and 2 the
            // material-wise view, and the logged event name follows the id.
            R.id.menu_supplierwise_designwise_order_report,
            R.id.menu_supplierwise_material_order_report -> {
                AppUtils.logEventWithParam(activity, if (id == R.id.menu_supplierwise_designwise_order_report) "menu_supplierwise_designwise_order_report" else "menu_supplierwise_material_order_report", "report", "supplierwise_purchase_order")
                val intent = Intent(activity, DesignMaterialWisePurchaseOrderReportListActivity::class.java)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                intent.putExtra("extra_type", if (id == R.id.menu_supplierwise_designwise_order_report) 1 else 2)
                startActivity(intent)
            }
            R.id.menu_design_production -> {
                AppUtils.logEventWithParam(activity, "design_wise_jobcard_report", "report", "design_wise_jobcard")
                startActivity(Intent(activity, DesignwiseProductionReportActivity::class.java))
            }
        }
    }
}
