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
import com.chad.library.a.a.g.c_2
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
    private var adapter: MenuExpandAdapter? = null
    /**
     * Headers (item type 0, MenuExpandModel) and the child rows of expanded groups (item type 1,
     * MenuModel) share this one flat list, so code reading it must check the item type before
     * casting.
     */
    private var listDataHeader: ArrayList<c_2> = ArrayList()
    /**
     * Reused for every save and emptied first; the restore path parses its own array from
     * preferences instead.
     */
    private val expandedTitles = JSONArray()
    /**
     * Header position to open on start, read from the "extra_type" extra; -1 means none was given,
     * and then the groups saved under "key_report_expand" are reopened instead.
     */
    private var expandPosition = -1
    /**
     * Offices forwarded as "extra_data" to the reports that accept them; they are forwarded only
     * when the list is non-empty.
     */
    private var officeList: ArrayList<OfficeModel>? = ArrayList()

    /**
     * Falls back to the shared AppUtils office list only when no list is held or the held one is
     * empty; a non-empty list is kept.
     */
    override fun y0() {
        super.y0()
        if (officeList == null || officeList!!.isEmpty()) {
            if (AppUtils.officeList != null && !AppUtils.officeList.isEmpty()) {
                officeList = AppUtils.officeList
            }
        }

    }

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_settings_list, container, false)
    }

    /**
     * The intent is read before the list is built because expandPosition and officeList come from
     * it.
     */
    override fun a(view: View, savedInstanceState: Bundle?) {
        super.a(view, savedInstanceState)
        readIntentArguments()
    }

    /**
     * Expansion goes through the adapter after it is attached. Saved titles are reopened only when
     * the caller gave no position; a given position opens just that one group, further below.
     */
    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.setLayoutManager(LinearLayoutManager(G()))
        requireView().findViewById<RecyclerView>(R.id.rv_list)!!.setPadding(0, 0, 0, 16)
        buildMenuItems()
        adapter = MenuExpandAdapter(G(), listDataHeader)
        recyclerView.setAdapter(adapter)
        if (expandPosition == -1) {
            if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_report_expand"))) {
                try {
                    // Invalid JSON is only logged, which leaves every group collapsed.
                    var expandedTitles = JSONArray(PrefsStore.getStringOrEmpty("key_report_expand"))
                    var `i` = 0
                    val s = listDataHeader!!.size
                    while (`i` < s) {
                        if (listDataHeader!!.get(`i`).itemType == 0 && (listDataHeader!!.get(`i`) as MenuExpandModel).isParent) {
                            var `j` = 0
                            val k = expandedTitles.length()
                            while (`j` < k) {
                                // Titles are compared ignoring case; a saved title that no longer
                                // matches any header leaves that group collapsed.
                                if ((listDataHeader!!.get(`i`) as MenuExpandModel).getTitle().equals(expandedTitles.get(`j`).toString(), true)) {
                                    adapter!!.i(`i`)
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
        // Only taps on the header row view react. Parent headers toggle open or closed, plain
        // headers and child rows open their report.
        requireView().findViewById<RecyclerView>(R.id.rv_list)!!.a(object : com.chad.library.a.a.h.a() {
            override fun a(recyclerAdapter: com.chad.library.a.a.c_2<*, *>?, view: View, position: Int) {
                super.a(recyclerAdapter, view, position)
                if (view.getId() == R.id.lnr_hdr) {
                    // The casts rely on buildMenuItems pairing type 0 with MenuExpandModel and
                    // type 1 with MenuModel.
                    if (listDataHeader!!.get(position).itemType == 0) {
                        if ((listDataHeader!!.get(position) as MenuExpandModel).isParent) {
                            if ((listDataHeader!!.get(position) as MenuExpandModel).isExpanded) {
                                adapter!!.h(position)
                            } else {
                                adapter!!.i(position)
                            }
                        } else {
                            openMenuItem((listDataHeader!!.get(position) as MenuExpandModel).id)
                        }
                    } else {
                        openMenuItem((listDataHeader!!.get(position) as MenuModel).id)
                    }
                }
            }

            override fun e(recyclerAdapter: com.chad.library.a.a.c_2<*, *>, view: View, position: Int) {
                recyclerAdapter.f().size
            }
        })
        // A position that is out of range or that does not point at a parent header is ignored.
        if (!listDataHeader!!.isEmpty()) {
            if (expandPosition != -1 && expandPosition < listDataHeader!!.size) {
                if (listDataHeader!!.get(expandPosition).itemType == 0 && (listDataHeader!!.get(expandPosition) as MenuExpandModel).isParent) {
                    adapter!!.i(expandPosition)
                }
            }
        }
    }

    /**
     * Also hides the top card, which this screen does not use.
     */
    private fun readIntentArguments() {
        expandPosition = G()!!.getIntent().getIntExtra("extra_type", -1)
        requireView().findViewById<CardView>(R.id.top).setVisibility(View.GONE)
        // An office list passed by the caller wins over the shared one; with neither, an empty
        // list is used so officeList is never null here.
        if (G()!!.getIntent().getSerializableExtra("extra_data") != null) {
            val newlist = G()!!.getIntent().getSerializableExtra("extra_data") as ArrayList<OfficeModel>
            officeList = newlist
        } else {
            officeList = if (AppUtils.officeList != null && !AppUtils.officeList.isEmpty()) AppUtils.officeList else ArrayList<OfficeModel>()
        }
        // Called from the main thread, runOnUiThread runs this at once, so "key_set_wise" is
        // refreshed before the list is built.
        G()!!.runOnUiThread(SetWiseUpdater)
        setupRecyclerView()
    }

    /**
     * Each title in the master list becomes a header. The five section titles become parents
     * filled from their own title, id and icon arrays; the rest are leaf headers that open a
     * report directly. A header is dropped when the user lacks its right, and a parent is also
     * dropped when none of its children survive.
     */
    private fun buildMenuItems() {
        listDataHeader = ArrayList()
        val reportsList = Z().getStringArray(R.array.reports_menu_master_list)
        val reportmenuIcon = Z().obtainTypedArray(R.array.report_menu_master_icons)
        val reportmenuID = Z().obtainTypedArray(R.array.report_menu_master_ids)
        // Icons and ids are indexed only over the non-empty titles
        var icosetted = 0
        for (j in reportsList.indices) {
            val model = MenuExpandModel()
            model.setTitle(reportsList[j])
            // Empty titles keep their array index as id. They get no icon and use no slot of the
            // icon and id arrays: titles ["A", "", "B"] give A slot 0 and B slot 1.
            model.id = `j`
            model.itemType = 0
            if (StringUtils.isEmpty(reportsList[`j`])) {
                model.setInActiveIcon(0)
                model.setIcon(0)
            } else {
                // Yields -1 when the id array has fewer entries than there are non-empty titles.
                model.id = reportmenuID.getResourceId(icosetted, -1)
                model.setIcon(reportmenuIcon.getResourceId(icosetted, 0))
                icosetted += 1
            }
            // Section titles are matched ignoring case against string resources, so a master title
            // must carry the same text as its string to get children.
            if (reportsList[`j`].equals(b(R.string.report), true)) {
                model.isParent = true
                val typedArray = Z().obtainTypedArray(R.array.report_menu_icons)
                val menuID = Z().obtainTypedArray(R.array.report_menu_ids)
                val mList = Z().getStringArray(R.array.reports_menu_list)
                for (i in mList.indices) {
                    val m = MenuModel()
                    m.setTitle(mList[i])
                    // A missing id becomes -1, which isMenuItemHidden never hides.
                    m.id = menuID.getResourceId(i, -1)
                    m.setIcon(typedArray.getResourceId(i, -1))
                    m.itemType = 1
                    // Computed over the full resource list before hidden children are filtered
                    // out.
                    m.setLast(i == mList.size - 1)
                    if (!isMenuItemHidden(m.getId())) {
                        model.addSubItem(m)
                    }
                }

            } else if (reportsList[`j`].equals(b(R.string.production_report), true)) {
                model.isParent = true
                val typedArray = Z().obtainTypedArray(R.array.production_report_menu_icons)
                val menuID = Z().obtainTypedArray(R.array.production_report_menu_ids)
                val mList = Z().getStringArray(R.array.production_reports_menu_list)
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

            } else if (reportsList[`j`].equals(b(R.string.order_report), true)) {
                model.isParent = true
                val typedArray = Z().obtainTypedArray(R.array.order_report_menu_icons)
                val menuID = Z().obtainTypedArray(R.array.order_report_menu_ids)
                val mList = Z().getStringArray(R.array.order_reports_menu_list)
                for (i in mList.indices) {
                    val m = MenuModel()
                    m.setTitle(mList[i])
                    m.id = menuID.getResourceId(i, -1)
                    m.setIcon(typedArray.getResourceId(i, -1))
                    m.itemType = 1
                    m.setLast(i == mList.size - 1)
                    if (reportsList[`j`].equals(b(R.string.designwise_order_report), true)) {
                        model.setNew(PrefsStore.getBoolean(b(R.string.designwise_order_report), true))
                    }
                    if (!isMenuItemHidden(m.getId())) {
                        model.addSubItem(m)
                    }
                }
            } else if (reportsList[`j`].equals(b(R.string.stock_report), true)) {
                model.isParent = true
                val typedArray = Z().obtainTypedArray(R.array.stock_report_menu_icons)
                val menuID = Z().obtainTypedArray(R.array.stock_report_menu_ids)
                val mList = Z().getStringArray(R.array.srock_reports_menu_list)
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
            } else if (reportsList[`j`].equals(b(R.string.purchase_report_hdr), true)) {
                model.isParent = true
                val typedArray = Z().obtainTypedArray(R.array.purchase_report_menu_icons)
                val menuID = Z().obtainTypedArray(R.array.purchase_reports_menu_ids)
                val mList = Z().getStringArray(R.array.purchase_report_menu_list)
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
            // && binds tighter than ||, giving two cases: a parent with at least one visible child
            // whose own id is allowed, or an allowed leaf.
            if (model.isParent && model.hasSubItem() && model.getSubItems().size > 0 && (!isMenuItemHidden(model.getId()))
                    || !model.isParent && (!isMenuItemHidden(model.getId()))) {
                listDataHeader!!.add(model)
            }
        }
    }

    /**
     * Saves the expanded groups before handing on to the superclass.
     */
    override fun t0() {
        saveExpandedState()
        super.t0()
    }

    /**
     * Saving here as well is harmless, since each save starts from an emptied array.
     */
    override fun v0() {
        saveExpandedState()
        super.v0()
    }

    /**
     * Stores the titles of the expanded parents as a JSON array, e.g. ["A","B"] when groups A and
     * B are open. Titles rather than positions are kept, so the state still applies when rights
     * change which rows exist.
     */
    private fun saveExpandedState() {
        // Start from an empty list so collapsed groups and repeated saves do not linger
        for (index in expandedTitles.length() - 1 downTo 0) {
            expandedTitles.remove(index)
        }
        var i = 0
        val s = listDataHeader!!.size
        while (i < s) {
            if (listDataHeader!!.get(i).itemType == 0 && (listDataHeader!!.get(i) as MenuExpandModel).isParent) {
                if ((listDataHeader!!.get(i) as MenuExpandModel).isExpanded)
                    expandedTitles.put((listDataHeader!!.get(i) as MenuExpandModel).getTitle())
            }
            i++
        }
        PrefsStore.setString("key_report_expand", expandedTitles.toString())
    }

    // True when the user lacks the view right for the report behind this menu id
    private fun isMenuItemHidden(id: Int): Boolean {
        return when (id) {
            R.id.menu_businessreport -> !(AppUtils.hasUserRight("businessactivityreport", "can_view"))
            R.id.menu_daily_report -> !(AppUtils.hasUserRight("dailyactivityreport", "can_view"))
            // Both design-wise order entries depend on the same right.
            R.id.menu_designwise_pending_order_report -> !(AppUtils.hasUserRight("designwiseorderreport", "can_view"))
            R.id.menu_designwise_order_report -> !(AppUtils.hasUserRight("designwiseorderreport", "can_view"))
            R.id.menu_customerwise_pending_report -> !(AppUtils.hasUserRight("customerwiseorderreport", "can_view"))
            // Shown only in an organization that has a parent other than itself, and only with the
            // design-wise stock right.
            R.id.menu_head_office_stock_report -> !(AppUtils.hasUserRight("designwisestockreport", "can_view") && AppUtils.getOrganizationId() != AppUtils.getParentOrganizationId())
            R.id.menu_karigar_wise_stock_report -> !(AppUtils.hasUserRight("karigarwisestockreport", "can_view"))
            R.id.menu_supplierwise_order_report -> !(AppUtils.hasUserRight("supplierwisepurchaseorderreport", "can_view"))
            R.id.menu_supplierwise_inward_report -> !(AppUtils.hasUserRight("supplierwisepurchaseinwardreport", "can_view"))
            R.id.menu_supplierwise_purchase_report -> !(AppUtils.hasUserRight("supplierwiseusagereport", "can_view"))
            R.id.menu_raw_material_report -> !(AppUtils.hasUserRight("rawmaterialreport", "can_view"))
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

    /**
     * Unknown ids do nothing. The office list is attached only when non-empty, so the receiving
     * screens must cope without "extra_data".
     */
    private fun openMenuItem(id: Int) {
        when (id) {
            R.id.menu_daily_report -> {
                AppUtils.logEventWithParam(G(), "daily_activity_report", "report", "daily_activity")
                a(Intent(G(), DailyReportActivity::class.java))
            }
            R.id.menu_businessreport -> {
                // No screen exists yet for this entry; only an in-progress notice is shown, as for
                // the design-wise jobcard entry.
                AppUtils.showSnackbar(G(), requireView().findViewById<RelativeLayout>(R.id.lnr_main), b(R.string.in_progress), "", 3, null, false)
            }
            R.id.menu_raw_material_report -> {
                AppUtils.logEventWithParam(G(), "raw_material_report", "report", "raw_material")
                val intent = Intent(G(), SelectMaterialActivity::class.java)
                intent.putExtra("extra_is_material_report", true)
                a(intent)
            }
            R.id.menu_customerwise_pending_report -> {
                AppUtils.logEventWithParam(G(), "customer_wise_order_report", "report", "customer_wise_order")
                val intent = Intent(G(), CustomerWiseReportActivity::class.java)
                intent.putExtra("extra_is_customer_report", true)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                a(intent)
            }
            R.id.menu_customerwise_delivery_report -> {
                AppUtils.logEventWithParam(G(), "customer_wise_delivery_report", "report", "customer_wise_delivery")
                a(Intent(G(), CustomerWiseDeliveryReport::class.java))
            }
            R.id.menu_designwise_stock_report -> {
                AppUtils.logEventWithParam(G(), "design_wise_stock_report", "report", "design_wise_stock")
                val intent = Intent(G(), DesignWiseStockReportListActivity::class.java)
                intent.putExtra("extra_is_design_report", true)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                a(intent)
            }
            R.id.menu_designwise_jobcard_report -> {
                AppUtils.showSnackbar(G(), requireView().findViewById<RelativeLayout>(R.id.lnr_main), b(R.string.in_progress), "", 3, null, false)
            }
            R.id.menu_designwise_order_report -> {
                AppUtils.logEventWithParam(G(), "design_wise_order_report", "report", "design_wise_order")
                val intent = Intent(G(), DesignWiseOrderReportListActivity::class.java)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                a(intent)
            }
            R.id.menu_designwise_pending_order_report -> {
                AppUtils.logEventWithParam(G(), "design_wise_pending_order_report", "report", "design_wise_pending_order")
                a(Intent(G(), DesignWisePendingOrderReportActivity::class.java))
            }
            R.id.menu_karigar_wise_stock_report -> {
                AppUtils.logEventWithParam(G(), "karigar_wise_stock_report", "report", "karigar_wise_stock")
                val intent = Intent(G(), KarigarReportActivity::class.java)
                intent.putExtra("extra_is_material_report", true)
                a(intent)
            }
            R.id.menu_karigarwise_pending_jobslip_report -> {
                AppUtils.logEventWithParam(G(), "karigar_wise_pending_jobslip_report", "report", "karigar_wise_pending_jobslip")
                val intent = Intent(G(), KarigarPendingJobSlipReportActivity::class.java)
                intent.putExtra("extra_is_design_report", true)
                a(intent)
            }
            R.id.menu_karigarwise_jobtype_report -> {
                AppUtils.logEventWithParam(G(), "karigar_wise_jobcard_report", "report", "karigar_wise_jobcard")
                a(Intent(G(), KarigarJobTypeReportActivity::class.java))
            }
            R.id.menu_karigarwise_billing_report -> {
                AppUtils.logEventWithParam(G(), "karigar_wise_billing_report", "report", "karigar_wise_billing")
                val intent = Intent(G(), KarigarWiseBillingReportActivity::class.java)
                intent.putExtra("extra_is_customer_report", true)
                a(intent)
            }
            R.id.menu_supplierwise_order_report -> {
                AppUtils.logEventWithParam(G(), "supplierwise_purchase_order_report", "report", "supplierwise_purchase_order")
                val intent = Intent(G(), SupplierWiseOrderReportListActitvity::class.java)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                a(intent)
            }
            R.id.menu_supplierwise_inward_report -> {
                AppUtils.logEventWithParam(G(), "supplier_wise_delivery_report", "report", "supplier_wise_delivery_report")
                a(Intent(G(), SupplierWiseDeliveryReportListActitvity::class.java))
            }
            R.id.menu_supplierwise_purchase_report -> {
                AppUtils.logEventWithParam(G(), "supplier_wise_usage_report", "report", "supplier_wise_usage")
                a(Intent(G(), SupplierWisePurchaseListActivity::class.java))
            }
            // Same screen as the design-wise stock report, flagged for head-office stock and sent
            // without the office list.
            R.id.menu_head_office_stock_report -> {
                AppUtils.logEventWithParam(G(), "design_wise_stock_report", "report", "design_wise_stock")
                val intent = Intent(G(), DesignWiseStockReportListActivity::class.java)
                intent.putExtra("extra_is_design_report", true)
                intent.putExtra("extra_is_head_office_stock", true)
                a(intent)
            }
            R.id.menu_supplierwise_designwise_order_report,
            R.id.menu_supplierwise_material_order_report -> {
                AppUtils.logEventWithParam(G(), if (id == R.id.menu_supplierwise_designwise_order_report) "menu_supplierwise_designwise_order_report" else "menu_supplierwise_material_order_report", "report", "supplierwise_purchase_order")
                val intent = Intent(G(), DesignMaterialWisePurchaseOrderReportListActivity::class.java)
                if (officeList != null && officeList!!.size > 0) {
                    intent.putExtra("extra_data", officeList)
                }
                // On the shared screen, 1 selects the design-wise report and 2 the material-wise
                // one.
                intent.putExtra("extra_type", if (id == R.id.menu_supplierwise_designwise_order_report) 1 else 2)
                a(intent)
            }
            R.id.menu_design_production -> {
                AppUtils.logEventWithParam(G(), "design_wise_jobcard_report", "report", "design_wise_jobcard")
                a(Intent(G(), DesignwiseProductionReportActivity::class.java))
            }
        }
    }
}
