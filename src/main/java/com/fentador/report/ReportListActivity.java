/*
 * Shows an expandable menu of report screens, filtered by permission, and opens the report the
 * user picks. onCreate binds the views and calls loadIntentData. loadIntentData reads an optional
 * office list and calls setupRecyclerView, which builds the rows with buildMenuItems, gives them
 * to MenuExpandAdapter and re-expands the groups whose titles were saved in preferences.
 * isMenuHidden decides whether each group header and sub-item is shown, and openMenuTarget maps a
 * clicked item's resource id to the screen it starts. On back or destroy, saveExpandedState writes
 * the titles of open groups to preferences so the next visit can reopen them.
 */
package com.fentador.report;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.MenuExpandAdapter;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.designwiseproductionreport.DesignwiseProductionReportActivity;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.model.MenuExpandModel;
import com.fentador.model.MenuModel;
import com.fentador.model.OfficeModel;
import com.fentador.report.billingreport.KarigarWiseBillingReportActivity;
import com.fentador.report.customer.CustomerWiseReportActivity;
import com.fentador.report.deliveryReport.CustomerWiseDeliveryReport;
import com.fentador.report.designwiseorder.DesignWiseOrderReportListActivity;
import com.fentador.report.designwisepending.DesignWisePendingOrderReportActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.report.karigarstock.KarigarReportActivity;
import com.fentador.report.karigarwisejobcardreport.KarigarJobTypeReportActivity;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobSlipReportActivity;
import com.fentador.report.supplierwiseorderreport.SupplierWiseOrderReportListActitvity;
import com.fentador.report.supplierwisepurchase.SupplierWisePurchaseListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportListActivity extends BaseToolbarActivity {
    /**
     * Top-level rows: MenuExpandModel entries with item type 0, some of which carry MenuModel
     * sub-items of item type 1. The click handler relies on this type-to-class pairing when it
     * casts. buildMenuItems replaces the whole list.
     */
    private ArrayList<MultiItemEntity> menuItems = new ArrayList<>();
    private MenuExpandAdapter adapter;
    /**
     * Collects the titles of expanded groups, which saveExpandedState writes as a JSON array under
     * key_report_expand.
     */
    private JSONArray expandedTitles = new JSONArray();
    /**
     * Offices from the extra_data intent extra. If the intent has no such extra, the list stays
     * empty, and openMenuTarget then passes no office list on.
     */
    private ArrayList<OfficeModel> officeList = new ArrayList<>();

    /**
     * This field and lnrMain are filled by ButterKnife.bind in onCreate, so they are null until
     * that call.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        // Must run before anything reads mRecyclerView or lnrMain, because this call fills those
        // fields.
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.report));
        hideRightMenu();
        setBackArrowIcon();
        // Comes last because it builds the menu into the RecyclerView bound above.
        loadIntentData();
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        // The left toolbar button acts as back, so it also goes through onBackPressed and saves
        // the open groups.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 26 with RESULT_OK is handled. It passes RESULT_OK on to this screen's
        // caller and closes the screen. Any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 26) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setPadding takes raw pixels, so the 16 here is pixels, not dp.
        mRecyclerView.setPadding(0, 0, 0, 16);

        // Must run before the adapter is created, because it swaps menuItems for a new list that
        // the adapter then receives.
        buildMenuItems();

        adapter = new MenuExpandAdapter(ReportListActivity.this, menuItems);
        mRecyclerView.setAdapter(adapter);

        try {
            // Nothing is restored when the saved value is empty. A malformed value makes the
            // JSONArray constructor throw, and the catch below then leaves every group collapsed.
            if (!StringUtils.isEmpty(PrefsStore.getString("key_report_expand"))) {
                JSONArray jsonArray = new JSONArray(PrefsStore.getString("key_report_expand"));

                // Re-expand the groups that were open when the screen was last left
                for (int i = 0; i < menuItems.size(); i++) {
                    // Only type-0 parent rows can be expanded. Saved titles are matched
                    // case-insensitively, and the inner loop stops at the first match, so a title
                    // saved twice still expands its row only once.
                    if (menuItems.get(i).getItemType() == 0
                            && (((MenuExpandModel) menuItems.get(i)).isParent())) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (((MenuExpandModel) menuItems.get(i)).getTitle()
                                    .equalsIgnoreCase(jsonArray.get(j).toString())) {
                                adapter.expand(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        // Only a click on a row's lnr_hdr child view does anything. onSimpleItemClick makes no
        // change to the menu.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                if (view.getId() == R.id.lnr_hdr) {
                    // Type 0 means MenuExpandModel and type 1 means MenuModel. The casts below
                    // hold only while buildMenuItems keeps that pairing.
                    if (menuItems.get(position).getItemType() == 0) {
                        // A parent header opens or closes its group. A header that is not a parent
                        // opens its target straight away, like a sub-item does.
                        if ((((MenuExpandModel) menuItems.get(position)).isParent())) {
                            if ((((MenuExpandModel) menuItems.get(position)).isExpanded())) {
                                // The qualified field name is needed here because the callback's
                                // adapter parameter hides the field.
                                ReportListActivity.this.adapter.collapse(position);
                            } else {
                                ReportListActivity.this.adapter.expand(position);
                            }
                        } else {
                            openMenuTarget(((MenuExpandModel) menuItems.get(position)).getId());
                        }
                    } else {
                        openMenuTarget(((MenuModel) menuItems.get(position)).getId());
                    }
                }
            }

            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                adapter.getData().size();
            }
        });
    }

    private void loadIntentData() {
        // The cast assumes the extra, when present, is an ArrayList of OfficeModel.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            officeList = (ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data");
        }

        // Stores under key_set_wise whether the local database has more than one office. This runs
        // on the main thread from onCreate, so runOnUiThread does the write at once, before the
        // menu is built.
        runOnUiThread(() -> PrefsStore.putBoolean("key_set_wise", JobCardApplication.database.getOfficeCount() > 1));

        // Builds the menu only after officeList is set.
        setupRecyclerView();
    }

    /**
     * Builds the rows from reports_menu_master_list. Icon and id entries are read with a separate
     * counter, so an empty title uses no slot: for the titles A, empty, B, A takes entry 0 and B
     * takes entry 1. A title that matches one of five group strings, ignoring case, becomes a
     * parent row filled from that group's own title, icon and id arrays.
     */
    private void buildMenuItems() {
        // A new list on every call, so any adapter must be built after this call.
        menuItems = new ArrayList<MultiItemEntity>();
        String arrayMenuList[] = getResources().getStringArray(R.array.reports_menu_master_list);
        TypedArray arrayIcons = getResources().obtainTypedArray(R.array.report_menu_master_icons);
        TypedArray arrayMenuIds = getResources().obtainTypedArray(R.array.report_menu_master_ids);
        // Counts the non-empty titles seen so far and serves as the position in the icon and id
        // arrays.
        int index = 0;

        for (int i = 0; i < arrayMenuList.length; i++) {
            MenuExpandModel modelExpand = new MenuExpandModel();
            modelExpand.setTitle(arrayMenuList[i]);
            // Default id is the loop position. A non-empty title later replaces it with a resource
            // id.
            modelExpand.setId(i);
            modelExpand.setItemType(0);

            // An empty title keeps its loop position as its id and gets no icon.
            if (StringUtils.isEmpty(arrayMenuList[i])) {
                modelExpand.setInActiveIcon(0);
                modelExpand.setIcon(0);
            } else {
                // The id is -1 when the entry is missing or is not a resource, and then no
                // permission case in isMenuHidden matches it.
                int id = arrayMenuIds.getResourceId(index, -1);
                modelExpand.setId(id);
                modelExpand.setIcon(arrayIcons.getResourceId(index, 0));
                index++;
            }

            if (arrayMenuList[i].equalsIgnoreCase(getString(R.string.report))) {
                // Each group branch follows the same steps: read that group's arrays, build one
                // type-1 MenuModel per title, and add only the ones that are not hidden.
                modelExpand.setParent(true);

                TypedArray arraySubIcons = getResources().obtainTypedArray(R.array.report_menu_icons);
                TypedArray arrayMenuSubIds = getResources().obtainTypedArray(R.array.report_menu_ids);

                String[] arraySubMenuList = getResources().getStringArray(R.array.reports_menu_list);

                for (int j = 0; j < arraySubMenuList.length; j++) {
                    MenuModel subModel = new MenuModel();
                    subModel.setTitle(arraySubMenuList[j]);
                    int id = arrayMenuSubIds.getResourceId(j, -1);
                    subModel.setId(id);
                    subModel.setIcon(arraySubIcons.getResourceId(j, -1));
                    subModel.setItemType(1);
                    // Last is judged by position in the resource array, before hidden entries are
                    // dropped below.
                    subModel.setLast((j == (arraySubMenuList.length - 1)));

                    // A sub-item whose permission check fails is left out of its group.
                    if (!isMenuHidden(subModel.getId())) {
                        modelExpand.addSubItem(subModel);
                    }
                }
            } else if (arrayMenuList[i].equalsIgnoreCase(getString(R.string.production_report))) {
                modelExpand.setParent(true);

                TypedArray arraySubIcons = getResources().obtainTypedArray(R.array.production_report_menu_icons);
                TypedArray arrayMenuSubIds = getResources().obtainTypedArray(R.array.production_report_menu_ids);

                String[] arraySubMenuList = getResources().getStringArray(R.array.production_reports_menu_list);

                for (int j = 0; j < arraySubMenuList.length; j++) {
                    MenuModel subModel = new MenuModel();
                    subModel.setTitle(arraySubMenuList[j]);
                    int id = arrayMenuSubIds.getResourceId(j, -1);
                    subModel.setId(id);
                    subModel.setIcon(arraySubIcons.getResourceId(j, -1));
                    subModel.setItemType(1);
                    subModel.setLast((j == (arraySubMenuList.length - 1)));

                    if (!isMenuHidden(subModel.getId())) {
                        modelExpand.addSubItem(subModel);
                    }
                }
            } else if (arrayMenuList[i].equalsIgnoreCase(getString(R.string.order_report))) {
                modelExpand.setParent(true);

                TypedArray arraySubIcons = getResources().obtainTypedArray(R.array.order_report_menu_icons);
                TypedArray arrayMenuSubIds = getResources().obtainTypedArray(R.array.order_report_menu_ids);

                String[] arraySubMenuList = getResources().getStringArray(R.array.order_reports_menu_list);

                for (int j = 0; j < arraySubMenuList.length; j++) {
                    MenuModel subModel = new MenuModel();
                    subModel.setTitle(arraySubMenuList[j]);
                    int id = arrayMenuSubIds.getResourceId(j, -1);
                    subModel.setId(id);
                    subModel.setIcon(arraySubIcons.getResourceId(j, -1));
                    subModel.setItemType(1);
                    subModel.setLast((j == (arraySubMenuList.length - 1)));

                    if (arrayMenuList[i].equalsIgnoreCase(getString(R.string.designwise_order_report))) {
                        if (PrefsStore.getBoolean(getString(R.string.designwise_order_report), true))
                            modelExpand.setNew(true);
                        else modelExpand.setNew(false);
                    }

                    if (!isMenuHidden(subModel.getId())) {
                        modelExpand.addSubItem(subModel);
                    }
                }
            } else if (arrayMenuList[i].equalsIgnoreCase(getString(R.string.stock_report))) {
                modelExpand.setParent(true);

                TypedArray arraySubIcons = getResources().obtainTypedArray(R.array.stock_report_menu_icons);
                TypedArray arrayMenuSubIds = getResources().obtainTypedArray(R.array.stock_report_menu_ids);

                String[] arraySubMenuList = getResources().getStringArray(R.array.srock_reports_menu_list);

                for (int j = 0; j < arraySubMenuList.length; j++) {
                    MenuModel subModel = new MenuModel();
                    subModel.setTitle(arraySubMenuList[j]);
                    int id = arrayMenuSubIds.getResourceId(j, -1);
                    subModel.setId(id);
                    subModel.setIcon(arraySubIcons.getResourceId(j, -1));
                    subModel.setItemType(1);
                    subModel.setLast((j == (arraySubMenuList.length - 1)));

                    if (!isMenuHidden(subModel.getId())) {
                        modelExpand.addSubItem(subModel);
                    }
                }
            } else if (arrayMenuList[i].equalsIgnoreCase(getString(R.string.purchase_report_hdr))) {
                modelExpand.setParent(true);

                TypedArray arraySubIcons = getResources().obtainTypedArray(R.array.purchase_report_menu_icons);
                TypedArray arrayMenuSubIds = getResources().obtainTypedArray(R.array.purchase_reports_menu_ids);

                String[] arraySubMenuList = getResources().getStringArray(R.array.purchase_report_menu_list);

                for (int j = 0; j < arraySubMenuList.length; j++) {
                    MenuModel subModel = new MenuModel();
                    subModel.setTitle(arraySubMenuList[j]);
                    int id = arrayMenuSubIds.getResourceId(j, -1);
                    subModel.setId(id);
                    subModel.setIcon(arraySubIcons.getResourceId(j, -1));
                    subModel.setItemType(1);
                    subModel.setLast((j == (arraySubMenuList.length - 1)));

                    if (!isMenuHidden(subModel.getId())) {
                        modelExpand.addSubItem(subModel);
                    }
                }
            }


            // A parent row is added only if at least one sub-item survived filtering and its own
            // id is not hidden. A plain row is added only if it is not hidden. So a group whose
            // children are all hidden does not appear at all.
            if (modelExpand.isParent() && modelExpand.hasSubItem()
                    && modelExpand.getSubItems().size() > 0
                    && !isMenuHidden(modelExpand.getId()))
                menuItems.add(modelExpand);
            else if (!modelExpand.isParent() && !isMenuHidden(modelExpand.getId()))
                menuItems.add(modelExpand);
        }
    }

    /**
     * Adds the title of every parent row that is currently expanded, then saves all of
     * expandedTitles as one JSON string. setupRecyclerView reads that string back on the next
     * visit.
     */
    private void saveExpandedState() {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getItemType() == 0
                    && ((MenuExpandModel) menuItems.get(i)).isParent()
                    && ((MenuExpandModel) menuItems.get(i)).isExpanded()) {
                expandedTitles.put(((MenuExpandModel) menuItems.get(i)).getTitle());
            }
        }

        PrefsStore.putString("key_report_expand", expandedTitles.toString());
    }

    @Override
    public void onBackPressed() {
        // Saved before super, while the rows still show what the user left open.
        saveExpandedState();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Saves again here, which also covers the screen closing without a back press.
        saveExpandedState();
        super.onDestroy();
    }

    /**
     * Returns true, meaning hide the item, when the current user lacks can_view on the module tied
     * to that id. Ids with no case fall through to the default and are never hidden.
     */
    private boolean isMenuHidden(int id) {
        switch (id) {
            case R.id.menu_daily_report:
                if (!AppUtils.hasPermission("dailyactivityreport", "can_view"))
                    return true;
                break;

            case R.id.menu_businessreport:
                if (!AppUtils.hasPermission("businessactivityreport", "can_view"))
                    return true;
                break;
            // Both ids share the same permission check through fall-through.
            case R.id.menu_purchase_report:
            case R.id.menu_supplierwise_order_report:
                if (!AppUtils.hasPermission("supplierwisepurchaseorderreport", "can_view"))
                    return true;
                break;
            case R.id.menu_supplierwise_purchase_report:
                if (!AppUtils.hasPermission("supplierwiseusagereport", "can_view"))
                    return true;
                break;
            // The head office stock report is also hidden when the organization id equals the
            // parent organization id. Objects.equals treats two nulls as equal, so two missing ids
            // hide it too.
            case R.id.menu_head_office_stock_report:
                if (!AppUtils.hasPermission("designwisestockreport", "can_view") ||
                        Objects.equals(AppUtils.getOrganizationId(), AppUtils.getParentOrganizationId()))
                    return true;
                break;
            case R.id.menu_designwise_stock_report:
                if (!AppUtils.hasPermission("designwisestockreport", "can_view"))
                    return true;
                break;
            case R.id.menu_designwise_jobcard_report:
                if (!AppUtils.hasPermission("designwisejobcardreport", "can_view"))
                    return true;
                break;
            case R.id.menu_designwise_order_report:
                if (!AppUtils.hasPermission("designwiseorderreport", "can_view"))
                    return true;
                break;
            case R.id.menu_karigar_wise_stock_report:
                if (!AppUtils.hasPermission("karigarwisestockreport", "can_view"))
                    return true;
                break;
            case R.id.menu_designwise_pending_order_report:
                if (!AppUtils.hasPermission("designwiseorderreport", "can_view"))
                    return true;
                break;
            case R.id.menu_customerwise_pending_report:
                if (!AppUtils.hasPermission("customerwiseorderreport", "can_view"))
                    return true;
                break;
            case R.id.menu_customerwise_delivery_report:
                if (!AppUtils.hasPermission("customerwisedeliveryreport", "can_view"))
                    return true;
                break;
            case R.id.menu_karigarwise_jobtype_report:
                if (!AppUtils.hasPermission("karigarwisejobcardreport", "can_view"))
                    return true;
                break;
            case R.id.menu_karigarwise_pending_jobslip_report:
                if (!AppUtils.hasPermission("karigarwisependingjobslipreport", "can_view"))
                    return true;
                break;
            case R.id.menu_karigarwise_billing_report:
                if (!AppUtils.hasPermission("karigarwisebillingreport", "can_view"))
                    return true;
                break;
            case R.id.menu_raw_material_report:
                if (!AppUtils.hasPermission("rawmaterialreport", "can_view"))
                    return true;
                break;
            case R.id.menu_design_production:
                if (!AppUtils.hasPermission("designwiseproductionreport", "can_view"))
                    return true;
                break;

            default:
                return false;
        }

        // Reached when a matched case's check passed, so the item stays visible.
        return false;
    }

    /**
     * Starts the screen for a menu id. Every case that opens a screen first logs a Menu analytics
     * action. Business report and design-wise job card report only show an in-progress snackbar.
     * An id with no case does nothing.
     */
    private void openMenuTarget(int id) {
        switch (id) {
            case R.id.menu_daily_report:
                logAnalyticsAction("Menu", "Daily activity report list");
                startActivity(new Intent(ReportListActivity.this, DailyReportActivity.class));
                break;

            case R.id.menu_businessreport:
                AppUtils.showSnackBar(ReportListActivity.this, lnrMain, getString(R.string.in_progress), "",
                        3, null, false);
                break;
            case R.id.menu_supplierwise_order_report:
                logAnalyticsAction("Menu", "Supplier-wise Purchase Report");
                Intent intentPurchaseRep = new Intent(ReportListActivity.this, SupplierWiseOrderReportListActitvity.class);
                // The office list is attached only when it is not empty. The design-wise stock,
                // design-wise order and customer-wise reports forward it the same way.
                if (officeList != null && officeList.size() > 0)
                    intentPurchaseRep.putExtra("extra_data", officeList);
                startActivity(intentPurchaseRep);
                break;
            case R.id.menu_supplierwise_purchase_report:
                logAnalyticsAction("Menu", "Supplier wise usage report list");
                startActivity(new Intent(ReportListActivity.this, SupplierWisePurchaseListActivity.class));
                break;
            case R.id.menu_head_office_stock_report:
                logAnalyticsAction("Menu", "DesignWise Head Office stock report list");
                Intent intentHO = new Intent(ReportListActivity.this, DesignWiseStockReportListActivity.class);
                // Opens the same screen as the design-wise stock report, with a flag that selects
                // head office stock. No office list is passed here.
                intentHO.putExtra("extra_is_design_report", true);
                intentHO.putExtra("extra_is_head_office_stock", true);
                startActivity(intentHO);
                break;
            case R.id.menu_designwise_stock_report:
                logAnalyticsAction("Menu", "DesignWise stock report list");
                Intent intentStock = new Intent(ReportListActivity.this, DesignWiseStockReportListActivity.class);
                intentStock.putExtra("extra_is_design_report", true);
                if (officeList != null && officeList.size() > 0)
                    intentStock.putExtra("extra_data", officeList);
                startActivity(intentStock);
                break;
            case R.id.menu_designwise_jobcard_report:
                AppUtils.showSnackBar(ReportListActivity.this, lnrMain, getString(R.string.in_progress), "",
                        3, null, false);
                break;
            case R.id.menu_designwise_order_report:
                logAnalyticsAction("Menu", "Design-wise Order Report");
                Intent intentOrderRep = new Intent(ReportListActivity.this, DesignWiseOrderReportListActivity.class);
                if (officeList != null && officeList.size() > 0)
                    intentOrderRep.putExtra("extra_data", officeList);
                startActivity(intentOrderRep);
                break;
            case R.id.menu_karigar_wise_stock_report:
                logAnalyticsAction("Menu", "KarigarWise stock report list");
                Intent intentKS = new Intent(ReportListActivity.this, KarigarReportActivity.class);
                // The karigar stock screen is opened with the material-report flag, while the raw
                // material report below opens SelectMaterialActivity with the same flag.
                intentKS.putExtra("extra_is_material_report", true);
                startActivity(intentKS);
                break;
            case R.id.menu_designwise_pending_order_report:
                logAnalyticsAction("Menu", "Design-wise Pending Report");
                startActivity(new Intent(ReportListActivity.this, DesignWisePendingOrderReportActivity.class));
                break;
            case R.id.menu_customerwise_pending_report:
                logAnalyticsAction("Menu", "CustomerWise stock report list");
                Intent intentCust = new Intent(ReportListActivity.this, CustomerWiseReportActivity.class);
                intentCust.putExtra("extra_is_customer_report", true);
                if (officeList != null && officeList.size() > 0)
                    intentCust.putExtra("extra_data", officeList);
                startActivity(intentCust);
                break;
            case R.id.menu_karigarwise_jobtype_report:
                logAnalyticsAction("Menu", "KarigarWise job type report list");
                startActivity(new Intent(ReportListActivity.this, KarigarJobTypeReportActivity.class));
                break;

            case R.id.menu_karigarwise_pending_jobslip_report:
                logAnalyticsAction("Menu", "KarigarWise pending report list");
                Intent intentPending = new Intent(ReportListActivity.this, KarigarPendingJobSlipReportActivity.class);
                // The pending job slip screen is opened with the design-report flag, and the
                // billing screen below gets the customer-report flag.
                intentPending.putExtra("extra_is_design_report", true);
                startActivity(intentPending);
                break;
            case R.id.menu_karigarwise_billing_report:
                logAnalyticsAction("Menu", "KarigarWise billing report list");
                Intent intentBilling = new Intent(ReportListActivity.this, KarigarWiseBillingReportActivity.class);
                intentBilling.putExtra("extra_is_customer_report", true);
                startActivity(intentBilling);
                break;

            case R.id.menu_raw_material_report:
                logAnalyticsAction("Menu", "Material report list");
                Intent intent = new Intent(ReportListActivity.this, SelectMaterialActivity.class);
                intent.putExtra("extra_is_material_report", true);
                startActivity(intent);
                break;

            case R.id.menu_design_production:
                logAnalyticsAction("Menu", "Designwise jobtype report list");
                startActivity(new Intent(ReportListActivity.this, DesignwiseProductionReportActivity.class));
                break;

            case R.id.menu_customerwise_delivery_report:
                logAnalyticsAction("Menu", "Customer-wise Delivery Report");
                startActivity(new Intent(ReportListActivity.this, CustomerWiseDeliveryReport.class));
                break;
        }
    }
}
