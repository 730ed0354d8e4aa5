package com.fentador.newdashboard.fragment.designcatalog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.a.a.c_2
import com.digi.DimenUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.DashBoardActivity
import com.fentador.DashboardActionListener
import com.fentador.DashboardListener
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.DesignCatalogueAdapter
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.designCatalog.DesignActionSheet
import com.fentador.designCatalog.DesignFilterSheet
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.DesignSizeDialog
import com.fentador.designCatalog.DesignTagSheet
import com.fentador.designCatalog.DesignUpdateListener
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobSlipListener
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.TagModel
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import java.util.ArrayList
import java.util.Timer

/**
 * Every call casts the host activity to DashBoardActivity, so this fragment throws
 * ClassCastException under any other activity.
 */
class DesignCatalogueFragment : Fragment(), JobSlipListener, SwipeRefreshLayout.OnRefreshListener, DashboardListener, c_2.i_2, ImagePickListener,
        DesignFilterSheet.FilterListener, PrintQRDialogFragment.PrintCallback, DesignActionSheet.ActionListener, DesignActionSheet.DismissListener,
        DesignTagSheet.TagListener, DesignUpdateListener, DesignSizeDialog.SizeListener, ShareMenuBottomSheet.ShareMenuListener,
        DashboardActionListener, DesignShareMenuSheet.DesignShareListener {


    private var designAdapter: DesignCatalogueAdapter? = null
    /**
     * Request codes must stay distinct from each other (12, 21, 22, 33).
     */
    private val requestAddDesign = 12
    private val filterRequestCode = 21
    private val requestCodeEdit = 22
    private val requestCodeAdd = 33
    private var designList = ArrayList<DesignModel>()
    private var selectedDesigns: ArrayList<DesignModel>? = arrayListOf()
    private var filterId = ""
    private var designIds = ""
    /**
     * -1 means no position has been tapped yet.
     */
    private var selectedPosition: Int = -1

    private var tagList = arrayListOf<TagModel>()
    private var currentPage = 0
    private var isAdapterAttached = false
    private var isLoading = false
    private var importImages = arrayListOf<ImageModel>()
    private var imageList = arrayListOf<ImageModel>()
    private var isFromExtraList = false
    private var isMultiSelect = false
    private var designIdList: ArrayList<String>? = null
    private var actionDone = false
    private var isImportMode = false
    private var orderDesigns: ArrayList<OrderDesignModel>? = null
    /**
     * -1 is the only value that lets a long press start multi-select.
     */
    private var selectedIndex = -1
    private var isFromOrders = false
    private var progressDialog: Dialog? = null
    private var isFabEnabled = false
    private var isSelectAllChecked = false
    private var designs: ArrayList<DesignModel>? = ArrayList()

    private var isChecked = false
    private var hasFilter = false
    private var isFilterApplied = false
    private var minPrice = 0.0
    private var maxPrice = 0.0
    private var canAdd = false
    private var canEdit = false
    private var canDelete = false
    private var canShare = false
    private var canViewSharing = true
    private var canView = false
    private var hasSelection = false
    private var isRefreshing = false
    private var hasImportList = false
    private var importedDesigns: ArrayList<DesignModel>? = arrayListOf()
    private var refreshTimer = Timer()
    private var isFromDashboard = false
    private var selectedCount = 0
    private val clickListener = DesignShareMenuSheet()
    private val actionSheet = ShareMenuBottomSheet()
    private var isSearchActive = false
    private var isImportPending = false
    private var isPrintPending = false
    private var hasSizes = false
    private var isNeedsReload = false
    private var searchText = ""

    private fun refreshDesignCount() {
        // A null list counts as 0.
        val count = if (designs != null) designs!!.size else 0
        // Toolbar controls are changed only while tab 1 is current. Filter stays visible when
        // hasFilter is set even if the count is 0.
        if ((activity!! as DashBoardActivity).currentTab == 1) {
            (activity!! as DashBoardActivity).setSearchVisible(count > 0)

            (activity!! as DashBoardActivity).setFilterVisible(hasFilter || count > 0)

            (activity!! as DashBoardActivity).txtCount.visibility = View.GONE
        }
    }

    private fun showDeleteConfirmation() {
        val alertDialogClickListener = { dialog: DialogInterface?, which: Int? ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Dialog is dismissed before the deletion runs.
                    dialog!!.dismiss()
                    deleteSelectedDesigns()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog!!.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(activity!!, getString(R.string.delete), getString(R.string.delete_multiple_designs_alert_msg),
                getString(R.string.yes), getString(R.string.no), alertDialogClickListener, true, true)
    }

    companion object Extras {
        const val isImportDesign = "extra_import_design"
        const val startFromDesignLibrary = "extra_is_order"
        const val designData = "extra_data"
        const val KEY_DESIGN_LIST = "extra_list"
        /**
         * Same key string as designData, so one "extra_data" extra is read as a String, an
         * OrderDesignModel list or a DesignModel list, depending on which setupViews branch runs.
         */
        const val Key_Order_Data = "extra_data"
        private const val Key_List_Data = "extra_list_data"
        /**
         * Also passed literally as "extra_id" to DesignWiseStockDetailActivity.
         */
        const val Key_Filter_Id = "extra_id"
    }

    private fun setupViews() {
        hasSizes = JobCardApplication.database.hasSizes()
        if (isFromDashboard) {
            val jobId = (if (activity!!.intent != null)
                activity!!.intent.getIntExtra("extra_job_id", 0) else 0)
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).text = getString(R.string.add_new_design)
        // Treated as false when the activity has no intent.
        isFromOrders = if (activity!!.intent != null) activity!!.intent.getBooleanExtra(startFromDesignLibrary, false) else false
        if (activity!!.intent.getStringExtra(designData) != null)
            designIds = activity!!.intent.getStringExtra(designData)

        if (activity!!.intent != null) {
            val filter = activity!!.intent.getStringExtra(Key_Filter_Id)
        }

        // Branch order matters: from orders with no adapter attached reads order designs; with an
        // adapter attached it reads the id list if present, otherwise the design list.
        if (isFromOrders && !isAdapterAttached && !isFromExtraList) {
            orderDesigns = if (activity!!.intent != null) activity!!.intent.getSerializableExtra(Key_Order_Data) as ArrayList<OrderDesignModel>? else arrayListOf()
        } else if (isFromOrders && isAdapterAttached && !isFromExtraList) {
            if (activity!!.intent.getSerializableExtra(KEY_DESIGN_LIST) != null)
                designIdList = activity!!.intent.getSerializableExtra(KEY_DESIGN_LIST) as ArrayList<String>?
            else
                importedDesigns = activity!!.intent.getSerializableExtra(designData) as ArrayList<DesignModel>?
        } else if (isFromExtraList && activity!!.intent.getSerializableExtra(designData) != null) {
            val extraDesigns = activity!!.intent.getSerializableExtra(designData) as ArrayList<DesignModel>?
        } else if (hasImportList) {
            importedDesigns = activity!!.intent.getSerializableExtra(designData) as ArrayList<DesignModel>?
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
                R.color.colorPrimary, R.color.red,
                R.color.black, R.color.red)
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        // Both lists are reset on every setup, so counts read 0 until designs load again.
        designs = arrayListOf()
        selectedDesigns = arrayListOf()
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).setOnClickListener {
            addNewDesignClick(requireView().findViewById(R.id.fabAddDesign))
        }
        // Sides get 4dp and the bottom 65dp, each converted to pixels and truncated to Int.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setPadding(DimenUtils.dpToPx(activity, 4f).toInt(), 0, DimenUtils.dpToPx(activity, 4f).toInt(), DimenUtils.dpToPx(activity, 65f).toInt())
        // Two-column grid.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(activity, 2)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
                .addOnItemTouchListener(object : com.chad.library.a.a.h.a() {
                    override fun a(adapter: c_2<*, *>, view: View, position: Int) {
                        super.a(adapter, view, position)
                        // Taps are ignored while the dashboard video overlay is visible.
                        if ((activity!! as DashBoardActivity).relVideo.visibility == View.VISIBLE) return

                        when (view.id) {
                            R.id.img_share -> {
                                selectedPosition = position
                                // Only this subscription type gets the share sheet, preloaded with
                                // just the tapped design marked as checked; every other type opens
                                // the stock detail screen.
                                if (PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit) {
                                    selectedDesigns = arrayListOf()
                                    selectedDesigns!!.add((designAdapter!!).f()[selectedPosition])
                                    selectedDesigns!![0].setCheck(true)
                                    showRateSheet()
                                } else {
                                    val intent = Intent(activity, DesignWiseStockDetailActivity::class.java)
                                    intent.putExtra("extra_id", ((adapter as c_2<*, *>).f()[position] as DesignModel).designId)
                                    intent.putExtra("extra_title", ((adapter).f()[position] as DesignModel).designNumber)
                                    intent.putExtra("extra_show", true)
                                    startActivity(intent)
                                }
                            }
                            R.id.img_info -> {
                                selectedPosition = position
                                val intent = Intent(activity, AddNewDesignActivity::class.java)
                                isNeedsReload = true
                                intent.putExtra("extra_design_id", ((adapter as c_2<*, *>).f()[position] as DesignModel).designId)
                                // Started through the activity, so the result for requestCodeEdit
                                // (22) reaches the activity's onActivityResult, not this
                                // fragment's.
                                activity!!.startActivityForResult(intent, requestCodeEdit)
                            }
                        }
                    }

                    override fun d(adapter: c_2<*, *>, view: View, position: Int) {
                        if ((activity!! as DashBoardActivity).relVideo.visibility == View.VISIBLE) return

                        // Once multi-select is on, further long presses are ignored; only the
                        // first one enters selection mode.
                        if (isSearchActive) {
                            return
                        }
                        if (selectedIndex == -1) {
                            isSearchActive = true
                            if (isSearchActive) {
                                isImportPending = false
                                selectedCount = 0
                                if (designAdapter != null) {
                                    // Clears any earlier selection and switches selection mode off
                                    // before turning it back on, so the count starts at 0.
                                    onSelectionCleared()
                                    designAdapter!!.setSelectionMode(false)
                                }
                                isMultiSelect = true
                                if (designAdapter != null) designAdapter!!.setSelectionMode(true)
                                updateShareButtons(0, View.GONE)
                                setDashboardTab(R.drawable.ic_check_box_outline_blank_black_24dp)
                            }
                            // The long-pressed item is then handled like a normal click.
                            onDesignClick(adapter, view, position)

                        }
                    }

                    override fun e(adapter: c_2<*, *>, view: View, position: Int) {
                        onDesignClick(adapter, view, position)
                    }
                })

        isImportMode = activity!!.intent.getBooleanExtra(isImportDesign, false)
        if (isImportMode) {
            // Without the list extra, importImages keeps its current value.
            if (activity!!.intent.getSerializableExtra(Key_List_Data) != null)
                importImages = activity!!.intent.getSerializableExtra(Key_List_Data) as ArrayList<ImageModel>
        }

        requireView().findViewById<com.digi.TextView>(R.id.txtShare).setOnClickListener {
            showRateSheet()
        }
        requireView().findViewById<com.digi.TextView>(R.id.txtMore).setOnClickListener {
            showMoreMenu()
        }

        // The empty state is configured before loading; without canView nothing loads and that
        // layout is shown.
        showErrorState(getString(R.string.no_design_found), getString(R.string.no_design_mesg), R.drawable.ic_design_catalogue_blankstate,
                activity!!.getString(R.string.add_new_design))
        if (canView)
            loadDesigns(searchText, true)

        else
            requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.VISIBLE

        // Scroll listeners are attached after the first load request.
        setupScrollListeners()
    }
}
