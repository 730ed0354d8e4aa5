/*
 * Shows the design catalogue as a two-column grid, filled page by page from the local database,
 * and lets the user pick designs to share, print as QR labels, re-price or delete. loadDesigns
 * queries JobCardApplication.database with the search text, page offset, sort and filter settings.
 * It prechecks designs named by order or import extras, then either builds DesignCatalogAdapter or
 * extends it, keeping designs in step with the adapter's list. Taps go through onDesignClick and
 * toggleDesignSelection, which keep each design's isCheck flag, selectedCount and the designList
 * of picked designs in step; the share, print, rate and delete paths read designList.
 * selectedIndex records which action mode is running, and dialogs, sheets and started screens
 * report back through the listener overrides and onActivityResult. loadDesigns does nothing until
 * importPending is set, so refresh, search and paging set that flag before calling it.
 */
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
import com.digi.DimenUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.DashBoardActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.DesignCatalogAdapter
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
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
import android.os.Handler
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.fentador.OnDismissListener
import com.fentador.OnSelectionListener
import com.fentador.designCatalog.DesignRateUpdateDialog
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.designCatalog.ShareDesignSalesListDialog
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.MenuModel
import android.content.Context
import android.widget.RelativeLayout
import com.digi.CommonUtils
import com.fentador.VideoActivity
import com.fentador.adapter.DesignAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.db.DesignImageTable
import com.fentador.db.DesignSizeTable
import com.fentador.db.DesignTagTable
import com.fentador.designCatalog.DesignWiseFilterActivity
import com.fentador.logging.Logger
import com.fentador.utils.PreferenceUtils
import com.fentador.utils.SettingsNavigator
import com.google.gson.JsonObject
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.designCatalog.CustomerAgentSelectionAcitivty
import com.fentador.model.SizeModel
import com.fentador.order.ShareOrderHistoryActivity
import io.github.lucasfsc.html2pdf.Html2Pdf
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.design_catalogue_fragment.*
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import androidx.core.content.FileProvider
import com.fentador.designCatalog.DesignShareManager
import android.app.Activity
import android.content.ContentValues
import android.speech.RecognizerIntent
import com.google.gson.JsonArray
import com.fentador.database.DesignMasterTable
import com.fentador.database.BaseTable
import com.fentador.designCatalog.DesignShareHelper
import org.json.JSONException
import org.json.JSONObject
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.fentador.api.request.AddOrderShareRequest
import com.fentador.database.DesignCategoryMappingTable
import com.fentador.jobslip.preview.toColorExpandableItems
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.DesignCategoryMappingModel
import com.fentador.utils.FileDownloader
import java.util.HashMap
import org.json.JSONArray
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Implements the callback interfaces of the sheets, dialogs and helpers it opens, so they pass
 * results back by calling override methods here, such as onWhatsappClick, onOtherClick,
 * onMenuItemSelected, onRateUpdate, submitQr, submitLabel and onLoadMoreRequested.
 */
class DesignCatalogueFragment : Fragment(), JobslipActionListener, SwipeRefreshLayout.OnRefreshListener,
        OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, ImagePickListener,
        ShareDesignDialog.ResultListener, PrintQRDialogFragment.PrintCallback,
        ShareDesignSalesListDialog.onShareImagesListener, DesignShareDialog.ShareListener, DesignShareListener,
        ShareDesignSalesListDialog.ImagesListener,
        DesignRateUpdateDialog.OnRateUpdateListener, ShareMenuBottomSheet.ShareMenuListener, OnSelectionListener,
        DesignShareMenuSheet.MenuItemListener {


    /**
     * Null until the first posted load in loadDesigns builds it. Most methods check for null
     * first, and loadDesigns uses that null to choose between creating the adapter and adding to
     * it.
     */
    private var designAdapter: DesignCatalogAdapter? = null
    /**
     * Request code for the customer and agent picker, reached through SELECT_CUSTOMER; its
     * RESULT_OK answer goes on to shareDesignOrder.
     */
    private val requestAddDesign = 12
    /**
     * Request code for DesignWiseFilterActivity; its answer stores the filter fields and reloads
     * through onRefresh.
     */
    private val filterRequestCode = 21
    /**
     * Equal to REQ_EDIT_DESIGN and to the literal 22 used by addNewDesignClick, so results from
     * both adding and editing a design land in the same onActivityResult branch.
     */
    private val requestCodeEdit = 22
    private val requestCodeAdd = 33
    /**
     * The designs picked in selection mode, in the order they were checked. toggleDesignSelection
     * adds and removes entries by designId, and clearDesignSelection and refreshViews empty it.
     * The share, print, video, rate and delete paths all read it.
     */
    private var designList = ArrayList<DesignModel>()
    /**
     * Snapshot handed to the share dialogs. createShareRequest later sends the ids of the entries
     * here whose isCheck is still true, so this list must be filled before the customer picker
     * returns.
     */
    private var selectedDesigns: ArrayList<DesignModel>? = arrayListOf()
    /**
     * Tag filter from DesignWiseFilterActivity, passed to every query. Together with is_unspecific
     * and the checked flag it decides hasFilter.
     */
    private var filterId = ""
    /**
     * Read from the designData intent extra and passed unchanged to each query and to
     * ShareDesignSalesListDialog.
     */
    private var designIds = ""
    /**
     * Adapter index of the design last opened or shared alone. A value of -1 means no single
     * design, so an editor result reloads the whole list instead of replacing one row.
     */
    private var selectedPosition: Int = -1

    private var tagList = arrayListOf<TagModel>()
    /**
     * Offset value handed to getDesigns: 0 for a fresh or search load, raised by 10 before each
     * next-page request.
     */
    private var currentPage = 0
    private var isAdapterAttached = false
    /**
     * True from the moment loadDesigns queues its query until the posted block finishes. While it
     * is set, reaching the end of the list and onLoadMoreRequested start no further load, and
     * updateToolbarState and shouldRefresh hold back.
     */
    private var isLoading = false
    private var importImages = arrayListOf<ImageModel>()
    private var imageList = arrayListOf<ImageModel>()
    private var isFromExtraList = false
    private var isMultiSelect = false
    private var designIdList: ArrayList<String>? = null
    /**
     * Decides whether the 30-design limit in showShareDialog() applies. onOtherClick leaves it
     * true, which skips the limit; onWhatsappClick resets it to false, so the limit holds.
     */
    private var actionDone = false
    private var isImportMode = false
    /**
     * Designs already in an order, read from the Key_Order_Data extra; each query marks matching
     * rows as checked.
     */
    private var orderDesigns: ArrayList<OrderDesignModel>? = null
    /**
     * Current action mode. It is -1 when none is active, an ACTION_ constant after a toolbar menu
     * pick, or the raw values 2, 3, 4 and 7 set by the share and rate paths. Other code reads it:
     * ACTION_QR_CODE turns on QR output in onItemsSelected, and 4 marks an online-order share.
     */
    private var selectedIndex = -1
    private var isFromOrders = false
    private var progressDialog: Dialog? = null
    private var isFabEnabled = false
    /**
     * Kept in step with the adapter's items after every load, delete and removal. Paging, the
     * empty-state checks and refreshDesignCount read its size.
     */
    private var designs: ArrayList<DesignModel>? = ArrayList()

    private var isChecked = false
    /**
     * True when the last filter answer set a tag, the non-specific option or the checked option.
     * It keeps the filter action visible even when there are no results.
     */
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
    /**
     * Cancelled and replaced with a new Timer on each new search text, and cancelled in
     * onDestroyView.
     */
    private var refreshTimer = Timer()
    private var isFromDashboard = false
    private var selectedCount = 0
    /**
     * A single more-menu sheet reused for the life of the fragment. showMoreMenu shows it, or
     * dismisses it when it is already added.
     */
    private val clickListener = DesignShareMenuSheet()
    /**
     * A single share sheet reused the same way. showRateSheet toggles it, and the share callbacks
     * dismiss it first.
     */
    private val actionSheet = ShareMenuBottomSheet()
    /**
     * Set by the long press that enters multi-select, so a second long press is ignored;
     * refreshViews clears it.
     */
    private var isSearchActive = false
    private var isImportPending = false
    /**
     * Read from the extra_show intent extra. While it is true, taps select instead of opening the
     * editor, and editor results are not applied to the list.
     */
    private var isPrintPending = false
    private var hasSizes = false
    private var isNeedsReload = false
    /**
     * Current search query. The same value feeds every reload, the title prefill for a new design,
     * and getSearchText.
     */
    private var searchText = ""

    /**
     * Acts only while the dashboard shows tab 1. The search action appears only when at least one
     * design is loaded, while the filter action also stays when a filter is active. With hasFilter
     * true and no results, filter shows and search hides, so the filter can still be cleared.
     */
    private fun refreshDesignCount() {
        val count = if (designs != null) designs!!.size else 0
        if ((activity!! as DashBoardActivity).currentTab == 1) {
            (activity!! as DashBoardActivity).setSearchVisible(count > 0)

            (activity!! as DashBoardActivity).setFilterVisible(hasFilter || count > 0)

            (activity!! as DashBoardActivity).txtCount.visibility = View.GONE
        }
    }

    /**
     * Asks before deleting the designs in designList. Only the positive button goes on to
     * deleteSelectedDesigns, which then needs a network connection.
     */
    private fun showDeleteConfirmation() {
        val alertDialogClickListener = { dialog: DialogInterface?, which: Int? ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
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

    /**
     * designData and Key_Order_Data name the same extra key, so setupViews reads one extra as an
     * order list or as a design list depending on the path. REQ_EDIT_DESIGN equals
     * requestCodeEdit.
     */
    companion object Extras {
        const val isImportDesign = "extra_import_design"
        const val startFromDesignLibrary = "extra_is_order"
        const val designData = "extra_data"
        const val KEY_DESIGN_LIST = "extra_list"
        const val Key_Order_Data = "extra_data"
        private const val Key_List_Data = "extra_list_data"
        const val Key_Filter_Id = "extra_id"

        private const val REQ_EDIT_DESIGN = 22

        /**
         * Upper bound on checked designs while selectedIndex is ACTION_PRINT; onDesignClick
         * refuses the next tap once selectedCount reaches it.
         */
        private const val MAX_DESIGNS_FOR_WHATSAPP = 40

        /**
         * Values stored in selectedIndex by onOptionsItemSelected. ACTION_SHARE_DESIGN,
         * ACTION_QR_CODE and ACTION_WEB have the same values as the raw 2, 3 and 4 set by the
         * share paths.
         */
        private const val ACTION_SHARE = 0
        private const val ACTION_PRINT = 1
        private const val ACTION_SHARE_DESIGN = 2
        private const val ACTION_QR_CODE = 3
        private const val ACTION_WEB = 4
        private const val ACTION_INFO_MODE = 5
    }

    /**
     * Reads the launch extras, wires the grid, its tap handlers and the share buttons, and starts
     * the first load when the user may view designs. It runs from onViewCreated after the flags
     * there are set, because isAdapterAttached, hasImportList and canView steer it.
     */
    private fun setupViews() {
        hasSizes = JobCardApplication.database.isSizeEnabled()
        if (isFromDashboard) {
            val jobId = (if (activity!!.intent != null)
                activity!!.intent.getIntExtra("extra_job_id", 0) else 0)
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).text = getString(R.string.add_new_design)
        // Replaces the value that onViewCreated read for isFromOrders from a different extra.
        isFromOrders = if (activity!!.intent != null) activity!!.intent.getBooleanExtra(startFromDesignLibrary, false) else false
        if (activity!!.intent.getStringExtra(designData) != null)
            designIds = activity!!.intent.getStringExtra(designData)

        if (activity!!.intent != null) {
            val filter = activity!!.intent.getStringExtra(Key_Filter_Id)
        }

        // Picks one source of designs to precheck: an order list, an id list, or a design list for
        // the packaging or store paths. The first branch whose flags match fills its field, and
        // loadDesigns later compares each loaded design with whichever is set.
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
        // Starts from empty lists, so the first posted load fills designs and builds the adapter.
        designs = arrayListOf()
        selectedDesigns = arrayListOf()
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).setOnClickListener {
            addNewDesignClick(requireView().findViewById(R.id.fabAddDesign))
        }
        // Keeps 4dp at the sides and 65dp below the last row of the two-column grid.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setPadding(DimenUtils.dpToPx(activity, 4f).toInt(), 0, DimenUtils.dpToPx(activity, 4f).toInt(), DimenUtils.dpToPx(activity, 65f).toInt())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(activity, 2)

        // Tap handling goes through an item-touch listener for the adapter, which delivers
        // child-view taps, long presses and plain taps.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
                .addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        super.onItemChildClick(adapter, view, position)
                        // Taps are ignored while the dashboard's video layer is showing.
                        if ((activity!! as DashBoardActivity).relVideo.visibility == View.VISIBLE) return

                        when (view.id) {
                            // Share icon. When the subscription type equals defaultLimit, only
                            // this design becomes selected and the share sheet opens. For any
                            // other type, the icon opens the design's stock detail instead.
                            R.id.img_share -> {
                                selectedPosition = position
                                if (PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit) {
                                    selectedDesigns = arrayListOf()
                                    selectedDesigns!!.add(designAdapter!!.data[selectedPosition])
                                    selectedDesigns!![0].setCheck(true)
                                    showRateSheet()
                                } else {
                                    val intent = Intent(activity, DesignWiseStockDetailActivity::class.java)
                                    intent.putExtra("extra_id", ((adapter as BaseQuickAdapter<*, *>).data[position] as DesignModel).designId)
                                    intent.putExtra("extra_title", ((adapter).data[position] as DesignModel).designNumber)
                                    intent.putExtra("extra_show", true)
                                    startActivity(intent)
                                }
                            }
                            R.id.img_info -> {
                                selectedPosition = position
                                val intent = Intent(activity, AddNewDesignActivity::class.java)
                                // Info icon: the editor is started on the activity, so its result
                                // comes back to the activity under requestCodeEdit, with
                                // selectedPosition pointing at this row.
                                isNeedsReload = true
                                intent.putExtra("extra_design_id", ((adapter as BaseQuickAdapter<*, *>).data[position] as DesignModel).designId)
                                activity!!.startActivityForResult(intent, requestCodeEdit)
                            }
                        }
                    }

                    // Long presses are ignored under the video layer and once multi-select is
                    // already active.
                    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        if ((activity!! as DashBoardActivity).relVideo.visibility == View.VISIBLE) return

                        if (isSearchActive) {
                            return
                        }
                        // A long press outside any action mode enters multi-select. Earlier checks
                        // are cleared and selection is enabled. setShareButtonsVisibility(0, GONE)
                        // shows the share card, because 0 is View.VISIBLE, and hides the add
                        // button.
                        if (selectedIndex == -1) {
                            isSearchActive = true
                            if (isSearchActive) {
                                isImportPending = false
                                selectedCount = 0
                                if (designAdapter != null) {
                                    clearDesignSelection()
                                    designAdapter!!.setSelectionEnabled(false)
                                }
                                isMultiSelect = true
                                if (designAdapter != null) designAdapter!!.setSelectionEnabled(true)
                                setShareButtonsVisibility(0, View.GONE)
                                openDashboardTab(R.drawable.ic_check_box_outline_blank_black_24dp)
                            }
                            // With selectedIndex still -1 and the card now visible, onDesignClick
                            // takes its selection path. Unless isFromOrders is set, this press
                            // checks the design and sets the title to Select Design (1).
                            onDesignClick(adapter, view, position)

                        }
                    }

                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        onDesignClick(adapter, view, position)
                    }
                })

        // Import mode carries images from the caller, which are passed on to the editor when a
        // design is tapped.
        isImportMode = activity!!.intent.getBooleanExtra(isImportDesign, false)
        if (isImportMode) {
            if (activity!!.intent.getSerializableExtra(Key_List_Data) != null)
                importImages = activity!!.intent.getSerializableExtra(Key_List_Data) as ArrayList<ImageModel>
        }

        requireView().findViewById<com.digi.TextView>(R.id.txtShare).setOnClickListener {
            showRateSheet()
        }
        requireView().findViewById<com.digi.TextView>(R.id.txtMore).setOnClickListener {
            showMoreMenu()
        }

        showErrorState(getString(R.string.no_design_found), getString(R.string.no_design_mesg), R.drawable.ic_design_catalogue_blankstate,
                activity!!.getString(R.string.add_new_design))
        // Without the view right, no query runs and the error panel stays visible with the rights
        // message that showErrorState filled in. With the right, the load still runs only when
        // importPending was set from the CALL_API argument.
        if (canView)
            loadDesigns(searchText, true)

        else
            requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.VISIBLE

        setupScrollListeners()
    }    private var itemCount = 0
    private var dialog: Dialog? = null
    private var filteredDesigns: ArrayList<DesignModel>? = null

    /**
     * Only ends the adapter's load-more and turns it off; checked designs are left as they are.
     */
    fun clearSelection() {
        if (designAdapter != null) {
            designAdapter!!.loadMoreEnd()
            designAdapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Maintain Scroll States
     */
    private fun setupScrollListeners() {
        // Jumps back to the top and hides the button at once.
        txtScrollToTop.setOnClickListener {
            mRecyclerView?.smoothScrollToPosition(0)
            txtScrollToTop.visibility = View.GONE
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                try {
                    if (!isScrollHideScheduled) {
                        if (newState == 0) {
                            val r = Handler()
                            r.removeCallbacksAndMessages(null)
                            isScrollHideScheduled = true
                            // Hide the scroll-to-top button ten seconds after scrolling stops
                            r.postDelayed({
                                // When activity is null or either isDetached() or isRemoving() holds, nothing is
                                // touched and the flag stays set, so no later scroll stop
                                // schedules another hide.
                                if (activity == null || isDetached() || isRemoving()) {
                                } else {
                                    txtScrollToTop.visibility = View.GONE
                                    isScrollHideScheduled = false
                                }
                            }, 10000)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager: LinearLayoutManager? = mRecyclerView!!.layoutManager as GridLayoutManager
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0
                // Reaching the last loaded row asks for the next page. With 20 designs loaded and
                // index 19 visible, onLoadMoreRequested runs unless a load is already in progress.
                if (!isLoading && layoutManager != null && layoutManager.findLastVisibleItemPosition() == designs!!.size - 1) {
                    onLoadMoreRequested()
                }
                if (layoutManager != null) {
                    // The button is shown only during an active drag and hidden again once requireActivity()
                    // reports position 0.
                    if ((mRecyclerView!!.scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                                || recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING)
                        && firstVisibleItem < designs!!.size
                    ) {
                        txtScrollToTop.visibility = View.VISIBLE
                    } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        txtScrollToTop.visibility = View.GONE
                    }
                }

                // Scrolling towards later rows extends the add button with its label; scrolling
                // back shrinks it to the icon.
                if (dy > 0) {
                    fabAddDesign.extend()
                } else if (dy < 0) {
                    fabAddDesign.shrink()
                }
            }
        })
    }

    /**
     * Leaves any selection or action mode. It restores the app title and contact icon, empties
     * designList, and clears isSearchActive and selectedIndex. It also hides the share card,
     * unchecks all loaded designs, and sets the error panel, grid and add button from the loaded
     * count and the rights.
     */
    private fun refreshViews() {
        openDashboardPage(getString(R.string.app_name))
        this.designList = ArrayList<DesignModel>()
        this.selectedCount = 0
        this.isSearchActive = false
        this.selectedIndex = -1

        openDashboardTab(R.drawable.ic_contact_active)

        setShareButtonsVisibility(View.GONE, View.VISIBLE)

        if (this.designAdapter != null) {
            clearDesignSelection()
            this.designAdapter!!.setInfoMode(false)
        }
        lnrError.visibility = if (designs!!.isNullOrEmpty()) View.VISIBLE else View.GONE
        mRecyclerView!!.visibility = if (designs!!.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The add button appears only when adding is allowed and the share card is gone.
        fabAddDesign!!.visibility = if (!canAdd || cardShareDesign.visibility != View.GONE)
            View.GONE else View.VISIBLE
    }

    /**
     * Toggles the more menu. A fresh row list is built each time so that rights changes apply, and
     * a second call while the sheet is added dismisses it.
     */
    private fun showMoreMenu() {
        if (clickListener != null && !clickListener.isAdded()) {
            clickListener.setListener(this)
            clickListener.setMenuList(buildMoreMenuItems())
            clickListener.show(activity!!.supportFragmentManager, "BottomSheet")
        } else {
            clickListener.dismiss()
        }
    }

    private fun showRateSheet() {
        if (actionSheet != null && !actionSheet.isAdded()) {
            actionSheet.setListener(this)
            actionSheet.show(activity!!.supportFragmentManager, "BottomSheet")
        } else {
            actionSheet.dismiss()
        }
    }

    /**
     * Builds the more-menu rows from parallel resources: icons, titles and descriptions are
     * matched by index, so the title array may hold at most four entries. Each row keeps its
     * full-array index as its id, so without the delete right the ids 0, 1 and 3 remain and
     * onMenuItemSelected still maps them correctly. The delete and update-rate rows are recognised
     * by their title text and need the matching right.
     */
    private fun buildMoreMenuItems(): List<MenuModel> {
        val icons = intArrayOf(
            R.drawable.ic_qrcode,
            R.drawable.ic_indian_rupee, R.drawable.ic_delete,
            R.drawable.ic_share_design_history
        )
        val list = ArrayList<MenuModel>()
        val titles = resources.getStringArray(R.array.more_menu_title)
        val desc = resources.getStringArray(R.array.more_menu_desc)
        val canEdit = AppUtils.hasUserRight("designcatalog", "can_edit")
        val canDelete = AppUtils.hasUserRight("designcatalog", "can_delete")
        for (i in titles.indices) {
            val model =
                MenuModel()
            model.title = titles[i]
            model.description = desc[i]
            model.icon = icons[i]
            model.id = i
            if (titles[i] == resources.getString(R.string.delete_designs)) {
                if (canDelete) list.add(model)
            } else if (titles[i] == resources.getString(R.string.update_rate)) {
                if (canEdit) list.add(model)
            } else list.add(model)
        }
        return list
    }

    /**
     * Shows the design-added dialog only when exactly one design is loaded and at least one of the
     * edit, share or delete flags is set; otherwise nothing happens.
     */
    private fun onPrintPressed() {
        if (canEdit || canShare || canDelete) {
            if (designAdapter != null) {
                val list = designAdapter?.data
                if (list!!.size == 1) {
                    showDesignAddedDialog(activity)
                }
            }
        }
    }

    /**
     * Checks every loaded design and makes designList hold them all; only pages loaded so far are
     * included. With 12 loaded rows, selectedCount becomes 12 and the title reads Select Design
     * (12).
     */
    private fun selectAll() {
        val size = designAdapter!!.data.size
        if (size > 0) {
            if (designList != null && designList!!.size > 0) {
                this.designList = ArrayList<DesignModel>()
            }
            this.designAdapter!!.setInfoMode(true)
            for (i in 0 until size) {
                (designAdapter!!.data[i] as DesignModel).isCheck = true
                designList!!.add(designAdapter!!.data[i] as DesignModel)
            }
            selectedCount = designAdapter!!.data.size
            openDashboardPage("Select Design ($selectedCount)")
            this.designAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * First step of the tutorial chain. It points at the drag image and starts the share tutorial
     * when finished; cancelling only hides the image, so the share step is skipped.
     */
    private fun drawLongPressTutorial() {
        img_design_drag.visibility = View.VISIBLE
        val sequence = TapTargetSequence(activity)
        val target = buildTapTarget(
            img_design_drag,
            getString(R.string.long_press_image),
            getString(R.string.long_press_image_desc),
            70
        )
        target.id(1)
        sequence.targets(target)
        sequence.listener(object : TapTargetSequence.Listener {
            override fun onSequenceFinish() {
                img_design_drag.visibility = View.GONE
                drawShareTutorial()
            }

            override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
                Log.d("TapTargetView", "Clicked on " + lastTarget.id())
            }

            override fun onSequenceCanceled(lastTarget: TapTarget) {
                img_design_drag.visibility = View.GONE
            }
        })
        sequence.start()
    }

    /**
     * Second tutorial step. Finishing and cancelling both store key_design_first_share, which
     * stops onViewCreated from choosing the first-share hint again; both also clear four flags and
     * end load-more. Only finishing logs the analytics event.
     */
    private fun drawShareTutorial() {
        val sequence = TapTargetSequence(activity)
        val target = buildTapTarget(
            txtShare,
            getString(R.string.design_shared),
            getString(R.string.share_design_mesg_hint),
            50
        )
        target.id(1)
        sequence.targets(target)
        sequence.listener(object : TapTargetSequence.Listener {
            override fun onSequenceFinish() {
                PrefsStore.setBoolean("key_design_first_share", true)
                canEdit = false
                isFilterApplied = false
                canShare = false
                canDelete = false
                AppUtils.logEventWithParam(
                    requireContext(), "first_share_design",
                    "Share pop for first design added", "on share button click"
                )
                clearSelection()
            }

            override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
                Log.d("TapTargetView", "Clicked on " + lastTarget.id())
            }

            override fun onSequenceCanceled(lastTarget: TapTarget) {
                PrefsStore.setBoolean("key_design_first_share", true)
                canEdit = false
                isFilterApplied = false
                canShare = false
                canDelete = false
                clearSelection()
            }
        })
        sequence.start()
    }

    /**
     * Shows the welcome panel with tutorials, shows the add button when allowed, and refreshes the
     * toolbar actions. onViewCreated calls it after setupViews for dashboard launches and
     * first-use cases.
     */
    private fun showEmptyState() {
        lnrTutorials.visibility = View.VISIBLE
        lnrError.visibility = View.VISIBLE
        showErrorState(
            getString(R.string.welcome),
            getString(R.string.your_designs_will_appear_here) + "\n" + getString(R.string.no_design_mesg),
            R.drawable.ic_design_catalogue_blankstate,
            activity!!.getString(R.string.add_new_design)
        )
        fabAddDesign.visibility = if (!canAdd) View.GONE else View.VISIBLE
        refreshDesignCount()
    }

    /**
     * After a reload, swaps each adapter row whose designId matches an entry in designList,
     * ignoring case, for that entry, so checked state and built colour rows survive. With n rows
     * and m picks, this makes up to n times m comparisons.
     */
    private fun syncSelectedDesigns() {
        if (designAdapter != null && designAdapter!!.data != null
            && designList != null
        ) {
            for (i in 0 until designAdapter!!.data.size) {
                val designModel = designAdapter!!.data[i] as DesignModel
                for (model in designList!!) {
                    if (model.designId.equals(designModel.designId, ignoreCase = true)) {
                        designAdapter!!.data[i] = model
                        break
                    }
                }
            }
            designAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Opens the QR share dialog for the picked designs, but only when at least one of them is
     * checked.
     */
    private fun showShareDialog() {
        this.selectedDesigns = ArrayList<DesignModel>()
        this.selectedDesigns!!.addAll(designList!!)

        var isChecked = false
        for (o in selectedDesigns!!) {
            if (o.isCheck == true) {
                isChecked = true
                break
            }
        }

        if (isChecked) {
            // The limit counts selectedCount and applies only while actionDone is false.
            // Thirty-one picks shared from the WhatsApp menu show the limit message; the same 31
            // picks from the other-apps menu open the dialog.
            if (selectedCount > 30 && !actionDone) {
                AppUtils.showSnackbar(
                    activity, relMain,
                    getString(R.string.maximum_design_limit_thirty), "", 3, null, false
                )
            } else {
                // 3 equals ACTION_QR_CODE, which onItemsSelected later reads to turn on QR output.
                selectedIndex = 3
                val newInstance = ShareDesignDialog.create(selectedDesigns, false)
                newInstance.setListener(this)
                newInstance.setDesignDetail(selectedIndex == 3)
                newInstance.show(activity!!.supportFragmentManager, "dialog")
            }
        }
    }    private var isImportClick = false
    private var isAddDesignClick = false
    private var isDesignPrinted = false
    private var multi_select = false
    private var fabEnabled = false
    private var isSelected = false
    private var isQRPrinted = false
    private var isSearch = false
    private var timer: Timer? = null

    private var isFilter = false
    private var isImport = false
    private var importList: ArrayList<String>? = null

    /**
     * Opens DesignShareDialog with the picked designs and this fragment as listener; with nothing
     * picked, it shows the no-design message instead.
     */
    private fun showSelectedDesignsDialog() {
        if (!AppUtils.isEmpty(designList) && designList!!.size > 0) {

            val ft = activity!!.supportFragmentManager.beginTransaction()
            val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            // Create and show the dialog.
            val newFragment = DesignShareDialog.FACTORY.newInstance(designList!!)
            newFragment.setListener(this)
            newFragment.show(activity!!.supportFragmentManager, "dialog")
        } else AppUtils.showSnackBar(
            activity,
            view?.findViewById<RelativeLayout>(R.id.relMain),
            getString(R.string.no_design_selected),
            "",
            1,
            null,
            false
        )
    }

    private fun openDashBoard() {
        if (activity == null)
            return
        (activity as DashBoardActivity).openHome()
    }

    /**
     * Unchecks every loaded design and starts a new, empty designList. It does not redraw, so
     * callers that need rows to change follow with setSelectionEnabled, setInfoMode or
     * notifyDataSetChanged.
     */
    private fun clearDesignSelection() {
        if (designAdapter != null)
            for (i in designAdapter!!.data.indices)
                (designAdapter!!.data[i] as DesignModel).isCheck = false
        designList = ArrayList()
    }

    /**
     * Brings the toolbar in line with the state, returning early once the activity is finishing or
     * destroyed. Before the first adapter exists, it resets the search text and refreshes the
     * actions. Without the view right, it leaves any mode and shows the error panel. In selection
     * mode, it sets the check icon from multi_select and the title from selectedCount.
     */
    fun updateToolbarState() {
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) return
        if (canView && !isAddDesignClick && designAdapter == null && !isLoading) {
            searchText = ""
            refreshDesignCount()
        } else if (!canView) {
            refreshViews()
            requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.VISIBLE

        } else if (isShareCardVisible()) {
            if (multi_select) openDashboardTab(R.drawable.ic_check_box_black_24dp)
            else openDashboardTab(R.drawable.ic_check_box_outline_blank_black_24dp)
            openDashboardPage("Select Design (" + selectedCount + ")")
        }
    }

    fun isShareCardVisible() =
        view?.findViewById<LinearLayout>(R.id.cardShareDesign) != null && view?.findViewById<LinearLayout>(
            R.id.cardShareDesign
        )!!.visibility == View.VISIBLE


    /**
     * Deletes the picked designs on the server first, and locally only after a successful
     * response; without a network it stops with a message. An error response, or a response
     * without data, leaves local data untouched.
     */
    private fun deleteSelectedDesigns() {
        if (!CommonUtils.isNetworkAvailable(activity!!)) {
            setLoading(false)
            AppUtils.showSnackBar(
                activity!!,
                view?.findViewById<RelativeLayout>(R.id.relMain),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
        } else {
            if (designList != null && designList!!.size > 0) {
                setLoading(true)
                val params = JsonObject()
                // design_ids carries the list's toString form, for example [id1, id2] for two
                // picks, and recordStatus is sent as 0.
                params.addProperty("design_ids", extractDesignIds(designList!!).toString())
                params.addProperty("recordStatus", 0)

                ApiClient.enqueue(
                    "delete_design",
                    JobCardApplication.getApiService().deleteRetriveDesign(
                        AppUtils.getUdid(),
                        PreferenceUtils.getString("key_auth_token"),
                        params
                    ),
                    object : ApiCallback {
                        override fun onResponse(
                            errorResponse: ErrorResponse?,
                            response: BaseResponse?
                        ) {
                            if (errorResponse != null) {
                                setLoading(false)
                                AppUtils.showSnackBar(
                                    activity!!,
                                    view?.findViewById<RelativeLayout>(R.id.relMain),
                                    errorResponse.message,
                                    "",
                                    1,
                                    null,
                                    false
                                )
                            } else if (response != null && response.data != null) {
                                Logger.log(response.toString())
                                try {
                                    // Local removal walks the loaded rows and takes each one whose
                                    // isCheck is set. It deletes the master row and the image, tag
                                    // and size rows, then removes the row from the adapter list
                                    // through the iterator, so removing while walking does not
                                    // skip entries.
                                    if (designAdapter != null) {
                                        val designList = designAdapter!!.data
                                        val iterator = designList.iterator()

                                        while (iterator.hasNext()) {
                                            val newDesignModel =
                                                iterator.next() as DesignModel
                                            if (newDesignModel.isCheck) {
                                                Logger.log("Delete Design Name ->> " + newDesignModel.designName)
                                                // Only the master-table delete passes the design's
                                                // isLocal value; the three child tables are given 0.
                                                JobCardApplication.database.deleteRecord(
                                                    DesignMasterTable.tableName,
                                                    DesignMasterTable.primaryKey,
                                                    newDesignModel.designId,
                                                    newDesignModel.isLocal
                                                )
                                                JobCardApplication.database.deleteRecord(
                                                    DesignImageTable.TABLE_NAME,
                                                    DesignImageTable.COLUMN_DESIGN_ID,
                                                    newDesignModel.designId,
                                                    0
                                                )
                                                JobCardApplication.database.deleteRecord(
                                                    DesignTagTable.TABLE_NAME,
                                                    DesignTagTable.COLUMN_DESIGN_ID,
                                                    newDesignModel.designId,
                                                    0
                                                )
                                                JobCardApplication.database.deleteRecord(
                                                    DesignSizeTable.TABLE_NAME,
                                                    DesignSizeTable.COLUMN_DESIGN_ID,
                                                    newDesignModel.designId,
                                                    0
                                                )
                                                iterator.remove()
                                            }
                                        }

                                        designAdapter!!.notifyDataSetChanged()
                                        // designs is pointed at the adapter list again, so later
                                        // paging and empty checks see the reduced count.
                                        designs = (designAdapter?.data as ArrayList<DesignModel>?)!!
                                    }
                                    selectedIndex = -1
                                    requireView().findViewById<ExtendedFloatingActionButton>(
                                        R.id.fabAddDesign
                                    )
                                        .shrink()
                                    setLoading(false)
                                    AppUtils.showSnackBar(
                                        activity!!,
                                        view?.findViewById<RelativeLayout>(R.id.relMain),
                                        getString(R.string.success_delete),
                                        "",
                                        2,
                                        null,
                                        false
                                    )
                                    // Leaves selection mode and sets the empty panel and the add
                                    // button for the new count.
                                    refreshViews()

                                } catch (e: java.lang.Exception) {
                                    setLoading(false)
                                    e.printStackTrace()
                                }
                            } else {
                                setLoading(false)
                            }
                        }
                    })
            }
        }
    }    // True only with an adapter holding fewer than 10 items: 9 gives true, 10 gives false.
    fun canLoadMore() = designAdapter != null && designAdapter!!.data.size < 10
    fun getSearchText(): String? {
        return searchText
    }
    fun getCanViewSharing(): Boolean = canViewSharing

    /**
     * Passes the current filter state so the filter screen opens pre-filled; its answer is handled
     * under filterRequestCode.
     */
    fun openFilterScreen() {
        val intent = Intent(activity!!, DesignWiseFilterActivity::class.java)
        intent.putExtra("extra_data", tagList)
        intent.putExtra("extra_id", filterId)
        intent.putExtra("extra_min", minPrice)
        intent.putExtra("extra_max", maxPrice)
        intent.putExtra("extra_is_unspecific", is_unspecific)
        startActivityForResult(intent, filterRequestCode)
    }

    private var is_unspecific: Boolean = false


    /**
     * Toolbar check-box action. When multi_select is on, it unchecks everything and returns to the
     * empty check icon, but only if an adapter exists; otherwise multi_select stays on. When it is
     * off, it shows the share card, hides the add button and selects all loaded designs.
     */
    fun toggleSelectionMode() {
        if (multi_select) {
            if (designAdapter != null) {
                clearDesignSelection()
                selectedCount = 0
                openDashboardPage(getString(R.string.Select_Design))
                designAdapter!!.setSelectionEnabled(false)
                openDashboardTab(R.drawable.ic_check_box_outline_blank_black_24dp)
                multi_select = false
            }
        } else {
            multi_select = true
            openDashboardTab(R.drawable.ic_check_box_black_24dp)
            setShareButtonsVisibility(View.VISIBLE, View.GONE)
            selectAll()
        }
    }

    /**
     * Back press from DashBoardActivity: a menu action (share, print, QR, web) leaves the list in
     * pick mode without the share card; back leaves that mode. True when the press was used here.
     */
    fun handleBack(): Boolean {
        if (view == null || isShareCardVisible() || selectedIndex == -1) return false
        refreshViews()
        return true
    }

    /**
     * Asked by DashBoardActivity when it resumes from another screen: the list is reloaded only
     * once it has been built and no selection or load is in progress.
     */
    fun shouldRefresh(): Boolean =
        view != null && canView && designAdapter != null && !isLoading && !isShareCardVisible()

    // The count in the selection title follows the selected list.
    private fun totalSelectedUpdate() {
        selectedCount = designList?.size ?: 0
        updateToolbarState()
    }

    /**
     * Re-reads the sharing right and hides the share action without it; onViewCreated and
     * onRefresh call it.
     */
    fun refreshSharingPermission() {
        canShare = AppUtils.hasPermission("designSharing", "can_view")
        requireView().findViewById<com.digi.TextView>(R.id.txtShare).visibility =
            if (canShare) View.VISIBLE else View.GONE
    }    fun openSettingsScreen() {
        // Does nothing once the fragment is detached from its activity.
        if (activity == null)
            return
        SettingsNavigator.open(activity!!, this)
    }

    /**
     * Opens the editor for a new design and ignores a double tap. Setting selectedPosition to -1
     * makes the editor's answer reload the list instead of replacing a row. A search longer than
     * two characters pre-fills the title: abc is passed, ab is not.
     */
    fun addNewDesignClick(view: View?) {
        if (!AppUtils.isDoubleClick(activity!!)) {
            AppUtils.logEvent(
                activity as Context, "create_design",
                "Design catalog", "add design click"
            )
            if (isAdapterAttached && designAdapter != null) {
                clearDesignSelection()
                designAdapter!!.notifyDataSetChanged()
            }
            selectedPosition = -1
            isAddDesignClick = true
            val intent = Intent(activity!!, AddNewDesignActivity::class.java)
            if (!CommonUtils.isEmpty(searchText))
                if (searchText!!.length > 2)
                    intent.putExtra("extra_title", searchText)
            intent.putExtra("extra_edit", true)
            // Started on the activity with 22, the same code as requestCodeEdit.
            activity!!.startActivityForResult(intent, 22)
        }
    }
    /**
     * Shows only the inline progress bar while a search loads, hiding the list, the error panel
     * and the add button. The four-argument overload fills the error texts instead.
     */
    fun showErrorState() {
        requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            View.GONE
    }
    /**
     * Leaves selection mode when the share card is showing, and does nothing when it is already
     * gone. The icon, title, counters and add button are reset, and all designs are unchecked.
     */
    fun resetToolbar() {
        if (requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility == View.GONE)
            return
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility
        openDashboardTab(R.drawable.ic_contact_active)
        multi_select = false
        selectedCount = 0
        selectedIndex = -1
        isSearch = false
        openDashboardPage(getString(R.string.app_name))
        setShareButtonsVisibility(View.GONE, View.VISIBLE)
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            if (canAdd) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility = View.GONE
        if (designAdapter != null) {
            clearDesignSelection()
            designAdapter!!.setSelectionEnabled(false)
        }
    }
    /**
     * selectedIndex 7 marks the rate mode. The picked designs go to
     * showSelectedDesignsDialog(List), and the chosen amount returns through onRateUpdate to
     * updatePrices.
     */
    fun onDesignsRateChange() {
        selectedIndex = 7
        if (!AppUtils.isEmpty(designList) && designList!!.size > 0) {
            showSelectedDesignsDialog(designList!!)
        } else AppUtils.showSnackBar(
            activity,
            view?.findViewById<RelativeLayout>(R.id.relMain),
            getString(R.string.no_design_selected),
            "",
            1,
            null,
            false
        )
    }

    /**
     * Sends the first image of each picked design to VideoActivity. More than 10 picks are
     * refused, so exactly 10 is still allowed.
     */
    fun onShareDesignVideo() {
        if (designList!!.size > 10) {
            AppUtils.showSnackBar(
                activity,
                view?.findViewById<RelativeLayout>(R.id.relMain),
                getString(R.string.maximum_design_limit),
                "",
                3,
                null,
                false
            )
            return
        }
        selectedIndex = 2
        val imageList: MutableList<Any> = ArrayList()
        val ids: MutableList<Any> = ArrayList()
        // Designs without images are skipped, which keeps ids and images paired by index: three
        // picks where one design has no image give two ids and two images.
        for (i in designList!!.indices) {
            val newDesignModel = designList!![i]
            if (newDesignModel.image != null && newDesignModel.image.size > 0) {
                ids.add(newDesignModel.designId)
                imageList.add(newDesignModel.image[0])
            }
        }
        // When no picked design has an image, only an error message is shown.
        if (imageList.size == 0) {
            AppUtils.showSnackBar(
                activity,
                view?.findViewById<RelativeLayout>(R.id.relMain),
                getString(R.string.selected_design_image_list_error),
                "",
                1,
                null,
                false
            )
        } else {
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("extra_list_data", imageList as java.io.Serializable)
            intent.putExtra("extra_data", ids as java.io.Serializable)
            startActivity(intent)
        }
    }

    /**
     * Coming back with the share card hidden drops any action mode left over from before.
     */
    override fun onResume() {
        super.onResume()
        if (requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility == View.GONE) {
            selectedIndex = -1
        }
    }

    private fun showAddButton(isShow: Boolean) {
        Logger.log("isShow = " + isShow)
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the share card. The add button takes the opposite state, and stays hidden
     * without the add right.
     */
    private fun showShareCard(isShow: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility =
            if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            if (isShow || !canAdd) View.GONE else View.VISIBLE
    }

    // Shares either the checked designs or the design at selectedPosition.
    private fun showShareDialog(isMultiple: Boolean) {
        val shareList = ArrayList<DesignModel>()
        selectedDesigns = ArrayList()
        var hasSelection = false
        if (isMultiple) {
            shareList.addAll(designList!!)
            for (i in 0 until shareList.size) {
                if (shareList[i].isCheck) {
                    hasSelection = true
                    break
                }
            }
        } else {
            // Single mode takes the row at selectedPosition, which must be a valid adapter index.
            shareList.add(designAdapter!!.data[selectedPosition] as DesignModel)
            hasSelection = true
        }
        if (hasSelection) {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            selectedDesigns = shareList
            // The last flag is true on the online-order path, where selectedIndex is 4.
            // selectedDesigns keeps this list for createShareRequest.
            ShareDesignSalesListDialog.newInstance(designIds!!, shareList, !isMultiple, selectedIndex == 4)
                .show(childFragmentManager, "dialog")
        } else AppUtils.showSnackBar(
            activity,
            view?.findViewById<RelativeLayout>(R.id.relMain),
            getString(R.string.no_design_selected),
            "",
            1,
            null,
            false
        )
    }    private var importPending: Boolean = false
    private var isTypeMode: Boolean = false
    private var showAddFirstDesignPopup: Boolean = false
    private var showFirstSharePopup: Boolean = false
    // The customer picker's request code: its answer is handled under requestAddDesign.
    private val SELECT_CUSTOMER: Int = requestAddDesign
    // Set while a hide of the scroll-to-top button is pending, so scroll stops schedule only one.
    private var isScrollHideScheduled = false
    private var isResumedOnce: Boolean = false

    /**
     * onCancel, onShareFailed and onCancel2 all report the same download error.
     */
    override fun onCancel() {
        AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
    }

    override fun onShareFailed() {
        AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
    }

    override fun onCancel2() {
        AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
    }

    /**
     * Shows or dismisses the blocking progress dialog. Exceptions, such as requireActivity()
     * throwing after detach, are printed and dropped.
     */
    private fun setLoading(isLoading: Boolean) {
        try {
            if (isLoading) {
                progressDialog = StringUtils.showProgressDialog(requireActivity(), false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Next-page request from the adapter or the scroll listener. currentPage rises by 10 only
     * while it is not beyond the loaded count; once it is, paging ends. Trace: 10 loaded at offset
     * 0 gives 0 <= 10, so offset 10 loads 4 more; 10 <= 14 gives offset 20, which loads none; then
     * 20 > 14 ends load-more.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading && currentPage <= designs!!.size) {
            currentPage += 10
            importPending = true
            loadDesigns(searchText, false)
            Logger.logErrorTrace("page")
            syncSelectedDesigns()
        } else {
            clearSelection()
        }
    }

    fun updateResumedOnce(resumedOnce: Boolean) {
        isResumedOnce = resumedOnce
    }

    /**
     * Writes the HTML to SharedDesigns.pdf in the app's documents folder, using the same file name
     * every time, and opens the file when the conversion succeeds.
     */
    private fun shareDesignsAsPdf(content: String) {
        setLoading(true)
        val externalFilesDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        if (externalFilesDir != null && !externalFilesDir.exists()) {
            externalFilesDir.mkdirs()
        }
        val file = File(externalFilesDir, "SharedDesigns.pdf")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The progress dialog stays up until one of the two conversion callbacks runs.
        Html2Pdf.Companion.Builder().context(requireActivity()).html(content).file(file).build().convertToPdf(object : Html2Pdf.OnCompleteConversion {
            override fun onSuccess() {
                setLoading(false)
                AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_successfully), "", 2, null, false)
                AppUtils.openPdf(requireActivity(), file.absolutePath)
            }

            override fun onFailed() {
                setLoading(false)
                AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
                Logger.logErrorTrace("onFailed()")
            }
        })
    }

    /**
     * Builds new SizeModel objects carrying the name, the id and the rate as price. Each colour in
     * buildColorItems therefore gets its own size rows instead of sharing objects.
     */
    private fun copySizeList(sizes: ArrayList<SizeModel>): ArrayList<SizeModel> {
        return ArrayList<SizeModel>().apply {
            sizes.forEach {
                add(SizeModel().apply {
                    sizeName = it.sizeName
                    sizeId = it.sizeId
                    price = it.sizeRate
                })
            }
        }
    }

    /**
     * The argument is a drawable resource passed to setContactIcon; nothing happens outside
     * DashBoardActivity.
     */
    private fun openDashboardTab(tabIndex: Int) {
        val activity = activity
        if (activity is DashBoardActivity) {
            activity.setContactIcon(tabIndex)
        }
    }

    /**
     * Opens the customer and agent picker. Its answer comes back under SELECT_CUSTOMER, which
     * equals requestAddDesign, and ends in shareDesignOrder.
     */
    override fun onShareDesignIds(designIds: String) {
        val intent = Intent(activity, CustomerAgentSelectionAcitivty::class.java)
        intent.putExtra("extra_show", true)
        intent.putExtra("key_show_bottom", true)
        intent.putExtra("extra_is_checked", true)
        startActivityForResult(intent, SELECT_CUSTOMER)
    }

    /**
     * Pull-to-refresh and filter answers land here. It re-reads the sharing right and leaves any
     * selection mode. It then sets importPending, so loadDesigns really runs and reloads from
     * offset 0.
     */
    override fun onRefresh() {
        val activity = activity
        if (!(activity != null && !activity.isFinishing && !activity.isDestroyed)) {
            return
        }
        refreshSharingPermission()
        refreshViews()
        importPending = true
        loadDesigns(searchText, true)
    }

    /**
     * A query equal to the current one, ignoring case, is dropped, so Red after red does not
     * reload. Otherwise the query is stored, the progress bar is shown, and a fresh load from
     * offset 0 starts.
     */
    fun searchDesigns(strSearch: String) {
        if (searchText!!.equals(strSearch, ignoreCase = true)) {
            return
        }
        searchText = strSearch
        refreshTimer!!.cancel()
        refreshTimer = Timer()
        showErrorState()
        importPending = true
        loadDesigns(strSearch, true)
        syncSelectedDesigns()
        // A non-empty query shows the add button with its label; clearing the search shrinks it.
        if (strSearch.length > 0) {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).extend()
        } else {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).shrink()
        }
    }

    fun extractDesignIds(dsignList: ArrayList<DesignModel>): ArrayList<String> {
        return ArrayList<String>().apply {
            dsignList.forEach {
                add(it.designId)
            }
        }
    }

    /**
     * An empty HTML string means nothing was produced, so only the download error is shown.
     */
    override fun onShareReady(htmlFile: String) {
        if (!StringUtils.isEmpty(htmlFile)) {
            shareDesignsAsPdf(htmlFile)
        } else {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
        }
    }

    /**
     * Share-menu choice codes: 0 images, 1 PDF, 2 online-order link (skipped when
     * handleExpiredUser returns true), 3 video, 4 QR images. Each choice is logged, and actionDone
     * ends false, so the 30-design QR limit keeps applying.
     */
    override fun onWhatsappClick(item: Int?) {
        actionSheet.dismiss()
        when (item) {
            0 -> {
                AppUtils.logEventWithParam(context, "share_design_image", "Design catalog", "share_design_image")
                selectedIndex = 2
                showShareDialog(true)
            }

            1 -> {
                AppUtils.logEventWithParam(context, "share_design_pdf", "Design catalog", "share_design_pdf")
                showSelectedDesignsDialog()
            }

            // return@run leaves only the run block, so actionDone is still reset afterwards.
            2 -> {
                run {
                    if (AppUtils.handleExpiredUser(requireActivity())) {
                        return@run
                    }
                    AppUtils.logEventWithParam(context, "share_online_order", "Design catalog", "share_online_order")
                    selectedIndex = 4
                    showShareDialog(true)
                }
            }

            3 -> {
                AppUtils.logEventWithParam(context, "share_design_video", "Design catalog", "video click")
                onShareDesignVideo()
            }

            4 -> {
                AppUtils.logEventWithParam(context, "share_design_qr_code", "Design catalog", "with QR code click")
                actionDone = false
                showShareDialog()
            }
        }
        actionDone = false
    }

    override fun onItemSelected(item: Int) {
        if (item == 1) {
            addNewDesignClick(null)
        }
    }

    /**
     * More-menu choice, by the row id from buildMoreMenuItems: 0 QR printing (needs a network), 1
     * rate change, 2 delete (needs picks), 3 share history. Any other id does nothing.
     */
    override fun onMenuItemSelected(menuId: Int?) {
        clickListener.dismiss()
        if (menuId == 0) {
            if (!StringUtils.isNetworkAvailable(requireActivity())) {
                AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.error_internet), "", 1, null, false)
                return
            }
            // Drop a dialog already registered under the same tag before showing a new one
            val beginTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val findFragmentByTag = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (findFragmentByTag != null) {
                beginTransaction.remove(findFragmentByTag)
            }
            beginTransaction.addToBackStack(null)
            PrintQRDialogFragment.newInstance().apply {
                setListener(this@DesignCatalogueFragment)
            }.show(requireActivity().fragmentManager, "dialog")
            return
        }
        if (menuId == 1) {
            onDesignsRateChange()
            return
        }
        if (menuId == 2) {
            if (!AppUtils.isCollectionEmpty(designList) && designList!!.size > 0) {
                showDeleteConfirmation()
                return
            } else {
                AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.no_design_selected), "", 1, null, false)
                return
            }
        }
        if (menuId != 3) {
            return
        }
        startActivity(Intent(requireActivity(), ShareOrderHistoryActivity::class.java))
    }

    private fun openDashboardPage(pageName: String) {
        val activity = activity
        if (activity is DashBoardActivity) {
            activity.setTitleText(pageName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.design_catalogue_fragment, container, false)
    }

    /**
     * Reads the launch flags and rights before setupViews, which depends on them. It then shows
     * the welcome state for dashboard launches and for the first-use hints.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFromDashboard = requireActivity().intent?.getBooleanExtra("extra_is_from_dashboard", false) ?: false
        // Decide whether the first-design or the first-share hint has to be shown
        if (!isFromDashboard && !PrefsStore.getBoolean2("key_add_first_design_pop_up_updated", false)) {
            val designCount = JobCardApplication.database.getDesignCount().toInt()
            showAddFirstDesignPopup = PrefsStore.getBoolean2("key_add_first_design_pop_up_shown", false)
                    && !PrefsStore.getBoolean2("key_add_first_design_pop_up_updated", false)
                    && designCount == 0
        } else if (!isFromDashboard && !PrefsStore.getBoolean2("key_design_first_share", false)) {
            showFirstSharePopup = JobCardApplication.database.getDesignCount().toInt() == 0
                    && !PrefsStore.getBoolean2("key_design_first_share", false)
                    && PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit
        }
        arguments?.apply {
            // Without a CALL_API argument, importPending stays false, so the load in setupViews
            // does nothing until a refresh, search, paging request or tap sets it.
            importPending = getBoolean("CALL_API")
        }
        // Each of these flags comes from one launch extra and is false when the extra or the
        // intent is missing.
        isPrintPending = requireActivity().intent?.getBooleanExtra("extra_show", false) ?: false
        isTypeMode = requireActivity().intent?.getBooleanExtra("extra_type", false) ?: false
        isAdapterAttached = requireActivity().intent?.getBooleanExtra("extra_is_from_packaging", false) ?: false
        isFilterApplied = requireActivity().intent?.getBooleanExtra("extra_order", false) ?: false
        isFabEnabled = requireActivity().intent?.getBooleanExtra("extra_key_is_from_jobslip", false) ?: false
        isFromOrders = requireActivity().intent?.getBooleanExtra("extra_is_stock_transfer", false) ?: false
        hasImportList = requireActivity().intent?.getBooleanExtra("extra_is_from_store", false) ?: false
        canAdd = AppUtils.hasUserRight("designcatalog", "can_add")
        AppUtils.hasUserRight("designcatalog", "can_delete")
        canView = AppUtils.hasUserRight("designcatalog", "can_view")
        refreshSharingPermission()
        requireView().findViewById<RelativeLayout>(R.id.lnrTutorials).setOnClickListener {
            (activity!! as DashBoardActivity).showAddDesignVideo()
        }
        requireView().findViewById<RelativeLayout>(R.id.lnrAddNew).setOnClickListener {
            addNewDesignClick(requireView().findViewById(R.id.lnrAddNew))
        }
        if (!isAdapterAttached) {
            val isFromStore = hasImportList
        }
        setupViews()
        if (isFromDashboard || showAddFirstDesignPopup || showFirstSharePopup) {
            showEmptyState()
        }
    }

    private fun setShareButtonsVisibility(cardVisibility: Int, fabVisibility: Int) {
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility = cardVisibility
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility = fabVisibility
    }
    /**
     * Loads a page into the grid, and runs only when importPending is set and the activity is
     * neither finishing nor destroyed.
     */
    fun loadDesigns(strSearch: String?, isFromSearch: Boolean) {
        if (importPending && !activity!!.isFinishing && !activity!!.isDestroyed) {

            // A search load starts again from offset 0 and later replaces the list; a paging load
            // appends to it.
            if (isFromSearch) {
                currentPage = 0
            }
            isLoading = true
            swipeLayout!!.setRefreshing(false)
            lnrError.visibility = View.GONE
            val title = getString(R.string.no_design_found)
            val msg = getString(R.string.no_design_mesg)
            val button = activity!!.getString(R.string.add_new_design)
            showErrorState(title, msg, R.drawable.ic_design_catalogue_blankstate, button)
            // The blocking dialog shows only for search loads while the inline progress bar is
            // hidden; for any other load, this call dismisses a dialog left open.
            setLoading(isFromSearch && progress!!.visibility == View.GONE)
            val sortBy: Int = com.fentador.utils.PrefsStore.getIntOrZero("key_sort_design")
            val designImgType: Int = com.fentador.utils.PrefsStore.getIntOrZero("key_filter_type")
            try {
                if (activity == null || AppUtils.isFragmentInvalid(this)) {
                    return
                }
                // Handler() posts to the calling thread's looper, so the query and list update run
                // after this method returns, after syncSelectedDesigns() and refreshDesignCount() below.
                Handler().post {
                    // currentPage is read when the posted block runs, not when loadDesigns was
                    // called.
                    val arrNew = JobCardApplication.database.getDesigns(strSearch, currentPage, sortBy, designIds, filterId, designImgType, minPrice, maxPrice, is_unspecific, false, false)
                    for (i in arrNew.indices) {
                        val designModel = arrNew[i]
                        // A design's first image name becomes its thumbnail url.
                        if (designModel.image != null && designModel.image.size > 0) {
                            designModel.imgUrl = designModel.image[0].imageName
                        }
                        // Every loaded design whose id matches an order design, ignoring case,
                        // starts out checked.
                        if (orderDesigns != null) {
                            var j = 0
                            val size1 = orderDesigns!!.size
                            while (j < size1) {
                                val number = orderDesigns!![j]
                                if (number.designId.equals(designModel.designId, ignoreCase = true)) {
                                    arrNew[i].isCheck = true
                                }
                                j++
                            }
                        }

                        // importedDesigns is consulted only when designIdList is null.
                        if (designIdList != null) {
                            var j = 0
                            val size1 = designIdList!!.size
                            while (j < size1) {
                                val number = designIdList!![j]
                                if (number.equals(designModel.designId, ignoreCase = true)) {
                                    arrNew[i].isCheck = true
                                }
                                j++
                            }
                        } else if (importedDesigns != null) {
                            var j = 0
                            val size1 = importedDesigns!!.size
                            while (j < size1) {
                                val number = importedDesigns!![j]
                                if (number.designId.equals(designModel.designId, ignoreCase = true)) {
                                    arrNew[i].isCheck = true
                                }
                                j++
                            }
                        }
                    }
                    // The fragment may have been detached while the query ran; in that case
                    // nothing is drawn.
                    if (AppUtils.isFragmentInvalid(this)) {
                        return@post
                    }
                    Logger.logErrorTrace("page = $currentPage")
                    // First load: the adapter is built from designs, with load-more enabled, and
                    // hides the share icon when isFilterApplied is set.
                    if (designAdapter == null && activity != null) {
                        designs!!.addAll(arrNew)
                        designAdapter = DesignCatalogAdapter(this@DesignCatalogueFragment.activity, designs, isShareCardVisible())
                        mRecyclerView!!.adapter = designAdapter
                        designAdapter!!.setOnLoadMoreListener(this, mRecyclerView)
                        designAdapter!!.setEnableLoadMore(true)
                        designAdapter!!.setHideShare(isFilterApplied)
                        // isFilterApplied is called while currentPage exceeds what is loaded;
                        // otherwise loadMoreComplete() is called.
                        if (currentPage > designs!!.size) {
                            isFilterApplied
                        } else {
                            designAdapter!!.loadMoreComplete()
                        }
                    } else {
                        // A search load swaps in the new page wholesale; a paging load appends it
                        // and repoints designs at the adapter list.
                        if (isFromSearch) {
                            designAdapter!!.data.clear()
                            designs!!.clear()
                            designs!!.addAll(arrNew)
                            designAdapter!!.setNewData(arrNew)
                        } else {
                            designAdapter!!.addData(arrNew as Collection<DesignModel>)
                            designs = designAdapter?.data as ArrayList<DesignModel>
                        }
                        if (currentPage > designs!!.size) {
                            isFilterApplied
                        } else {
                            designAdapter!!.loadMoreComplete()
                        }
                    }
                    // canDelete is reset on every load.
                    canDelete = false
                    if (progress != null) {
                        progress!!.visibility = View.GONE
                    }
                    isLoading = false
                    setLoading(false)
                    // The empty-panel texts follow the state. An active search shows not
                    // available; no filter at all shows the welcome text for jobslip launches and
                    // no design found otherwise; an active filter shows not available with no
                    // detail. The panel itself is visible only when no design is loaded or the
                    // view right is missing.
                    if (!StringUtils.isEmpty(strSearch)) {
                        showErrorState(getString(R.string.no_design_available), getString(R.string.design_not_available_msg), R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                    } else if (StringUtils.isEmpty(this.filterId) && !this.is_unspecific && !hasFilter) {
                        if (isFabEnabled) {
                            showErrorState(getString(R.string.welcome), getString(R.string.your_designs_will_appear_here) + "\n" + getString(R.string.no_design_mesg), R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                        } else {
                            showErrorState(getString(R.string.no_design_found), getString(R.string.no_design_mesg), R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                        }
                    } else {
                        showErrorState(getString(R.string.no_design_available), "", R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                    }
                    // Tutorial panel rule: once key_added_more_than_3_designs is stored, the panel
                    // stays hidden. Before that, it shows with 0 to 2 designs and hides from 3 on.
                    // The first hide stores the key, so a later empty list no longer brings the
                    // panel back.
                    val isAdded3times = com.fentador.utils.PrefsStore.getBoolean2("key_added_more_than_3_designs", false)

                    // only update the tutorials if they have never complete;
                    if (isAdded3times) {
                        lnrTutorials.visibility = View.GONE
                    } else if (!designs.isNullOrEmpty()) {
                        if (designs!!.size <= 2 || com.fentador.utils.PrefsStore.getBoolean2("key_added_more_than_3_designs", false)) {
                            lnrTutorials.visibility = View.VISIBLE
                        } else {
                            lnrTutorials.visibility = View.GONE
                        }
                    } else {
                        lnrTutorials.visibility = View.VISIBLE
                    }

                    if (!com.fentador.utils.PrefsStore.getBoolean2("key_added_more_than_3_designs", false) && lnrTutorials.visibility == View.GONE) {
                        PrefsStore.setBoolean("key_added_more_than_3_designs", lnrTutorials.visibility == View.GONE)
                    }

                    // The error panel covers a missing view right as well as an empty list; the
                    // grid shows only when designs are loaded.
                    lnrError.visibility = if (canView && designs!!.size > 0) View.GONE else View.VISIBLE
                    mRecyclerView!!.visibility = if (designs!!.size > 0) View.VISIBLE else View.GONE
                    // The add button shows only if canAdd is set and the share card
                    // is gone.
                    fabAddDesign!!.visibility = if (!canAdd || cardShareDesign.visibility != View.GONE) View.GONE else View.VISIBLE
                }

                syncSelectedDesigns()

                refreshDesignCount()

                // hide fab if the user may not add designs
                canAdd = AppUtils.hasUserRight("designcatalog", "can_add")
                // The add right is read again on each load, so a changed right takes effect
                // without reopening the screen.
                if (!canAdd) {
                    fabAddDesign!!.visibility = View.GONE
                }
            } catch (sae: Exception) {
            }
        }
    }    private var isWebShare = false

    /**
     * Editor result handler that can be called from outside, for results that arrive at the
     * activity. Unless a print is pending, a returned design either reloads the list, when no
     * single row was open, or replaces the row at selectedPosition. The extra_show flag without a
     * design removes that row.
     */
    fun handleActivityResult(data: Intent?) {
        data ?: return
        if (!isPrintPending) {
            if (data.getSerializableExtra("extra_data") != null) {
                val model = data.getSerializableExtra("extra_data") as DesignModel
                if (selectedPosition == -1) {
                    loadDesigns(searchText, true)
                } else {
                    if (designAdapter == null) return
                    if (selectedPosition < designAdapter!!.data.size) {
                        val imageSize = model.image.size
                        // Each image of the returned design takes its number, tag, sale price and
                        // description. These four must be non-null whenever images exist, or the
                        // !! throws.
                        if (imageSize > 0) {
                            for (i in 0 until imageSize) {
                                model.image[i].apply {
                                    designName = model.designNumber!!
                                    tags = model.designTag!!
                                    price = model.salePrice!!
                                    notes = model.description!!
                                }
                            }
                        }
                        designAdapter!!.data[selectedPosition] = model
                        designAdapter!!.notifyItemChanged(selectedPosition)
                    }
                }

                if (isImportMode && data.getSerializableExtra("extra_list_data") != null) {
                    imageList = data.getSerializableExtra("extra_list_data") as ArrayList<ImageModel>
                    Intent().putExtra("extra_list_data", imageList)
                }
            } else if (data.getBooleanExtra("extra_show", false)) {
                if (selectedPosition >= 0 && selectedPosition < designAdapter!!.data.size) {
                    designAdapter!!.apply {
                        remove(selectedPosition)
                        notifyItemRemoved(selectedPosition)
                    }
                    designs = designAdapter!!.data as ArrayList<DesignModel>
                    lnrError.visibility = if (designs!!.isNotEmpty()) View.GONE else View.VISIBLE
                    mRecyclerView.visibility = if (designs!!.isNotEmpty()) View.VISIBLE else View.GONE
                    fabAddDesign.visibility = if (canAdd) {
                        if (cardShareDesign.visibility == View.GONE) View.VISIBLE else View.GONE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        // Half a second later, the toolbar actions refresh. With exactly one design loaded,
        // onPrintPressed may then show the design-added dialog.
        Handler().postDelayed({
            refreshDesignCount()
            if ((isFabEnabled || canShare || canDelete) && designAdapter != null && designAdapter!!.data.size == 1) {
                onPrintPressed()
            }
        }, 500)
    }
    /**
     * Plain tap handler. Outside selection it opens the editor for the row; in selection it
     * toggles the row and keeps designList in step through toggleDesignSelection.
     */
    private fun onDesignClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        if ((activity!! as DashBoardActivity).relVideo.visibility == View.VISIBLE) return
        if (pos < adapter.data.size) {
            // Outside selection mode the share card decides whether taps select designs
            val isFlag = if (selectedIndex == -1)
                cardShareDesign.visibility == View.VISIBLE
            else
                true
            // The editor opens only when no print is pending and selection is off. importPending
            // is set so the next reload runs, and any import images travel along.
            if (!isPrintPending && !isFlag) {
                selectedPosition = pos
                val intent = Intent(activity, AddNewDesignActivity::class.java)
                intent.putExtra("extra_design_id", (adapter.data[pos] as DesignModel).designId)
                intent.putExtra("extra_import_design", true)
                importPending = true
                if (isImportMode && importImages.size > 0)
                    intent.putExtra("extra_list_data", importImages)
                activity!!.startActivityForResult(intent, REQ_EDIT_DESIGN)
            } else {
                // Multi-select path: flips isCheck and adjusts selectedCount. In print mode, a tap
                // that would make 41 picks is refused with the 40-design message.
                if (!isFromOrders && (hasSelection || isFlag || isFabEnabled)) {
                    val mData: DesignModel = adapter.data[pos] as DesignModel
                    if (mData.isCheck) {
                        mData.isCheck = false
                        selectedCount -= 1
                    } else {
                        if (selectedIndex == ACTION_PRINT && selectedCount == MAX_DESIGNS_FOR_WHATSAPP) {
                            AppUtils.showSnackbar(
                                activity,
                                relMain,
                                getString(R.string.maximum_design_40_limit),
                                "",
                                3,
                                null,
                                false
                            )
                            return
                        }
                        mData.isCheck = true
                        selectedCount += 1
                    }
                    if (isFlag)
                        openDashboardPage("Select Design ($selectedCount)")
                } else {
                    // Single-select path, taken from orders and when a print is pending outside
                    // selection mode. The row at the old selectedPosition is unchecked and the
                    // tapped row is flipped, so tapping row 3 after row 1 leaves only row 3
                    // checked.
                    if (selectedPosition != -1 && selectedPosition < adapter.data.size) {
                        (adapter.data[selectedPosition] as DesignModel).isCheck = false
                    }
                    val mData: DesignModel = adapter.data[pos] as DesignModel
                    mData.isCheck = !mData.isCheck
                    selectedPosition = pos
                }
                if (isPrintPending) {
                    designAdapter!!.setSelectionEnabled(true)
                }
                designAdapter!!.notifyDataSetChanged()
                // Redraws all rows, then updates designList for the tapped design.
                toggleDesignSelection(adapter.data[pos] as DesignModel)
            }
        }
    }

    /**
     * Toolbar menu. Each share, print, share-design, QR-order and web item sets its selectedIndex,
     * unchecks everything, hides the add button and turns on the adapter's info mode; share
     * history opens its own screen. When handleExpiredUser returns true, nothing runs but the
     * event is still reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mAct = activity!!
        if (!AppUtils.handleExpiredUser(mAct)) {
            when (item.itemId) {
                R.id.menu_share -> {
                    selectedIndex = ACTION_SHARE
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_print -> {
                    selectedIndex = ACTION_PRINT
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_share_design -> {
                    selectedIndex = ACTION_SHARE_DESIGN
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_order_by_qr_code -> {
                    selectedIndex = ACTION_INFO_MODE
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_fentador_web -> {
                    selectedIndex = ACTION_WEB
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_share_history -> {
                    startActivity(Intent(mAct, ShareOrderHistoryActivity::class.java))
                    return true
                }

                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Keeps designList in step with a design's isCheck. A checked design is marked status 1 on the
     * store path, gets colour rows built from its colour data, sizes and sale price (an empty
     * price counts as 0.0), and is appended. An unchecked design removes the first entry with the
     * same designId, ignoring case.
     */
    private fun toggleDesignSelection(model: DesignModel) {
        if (designAdapter == null) return
        if (designList == null) designList = ArrayList()
        if (model.isCheck) {
            if (hasImportList) {
                model.apply {
                    status = 1
                }
            }

            model.colorDataList =
                buildColorItems(
                    model.colorData,
                    model.sizeDataList,
                    if (StringUtils.isEmpty(model.salePrice)) 0.0 else model.salePrice.toDouble()
                )

            designList!!.add(model)
        } else {
            var i = 0
            while (designList!!.size > i) {
                if (model.designId.equals(designList!![i].designId, true)) {
                    designList!!.removeAt(i)
                    return
                }
                i++
            }
        }
    }

    override fun onImagesSelected(selectedImages: ArrayList<ImageModel>) = onItemsSelected(selectedImages)

    /**
     * Hands the chosen images to DesignShareManager, with QR output on only when selectedIndex is
     * ACTION_QR_CODE, which showShareDialog() sets. An empty list only shows an error.
     */
    override fun onItemsSelected(listData: ArrayList<ImageModel>) {
        if (listData.size == 0)
            AppUtils.showSnackbar(
                activity,
                relMain,
                getString(R.string.selected_design_image_list_error),
                "",
                1,
                null,
                false
            )
        else
            DesignShareManager(
                activity,
                "",
                0,
                listData,
                this
            ).setQrEnabled(selectedIndex == ACTION_QR_CODE)
    }

    /**
     * Share result: type 0 carries image URIs and type 1 a PDF path. When isWebShare is set, the
     * files go straight to sendToPackage with an empty package name; otherwise showShareSheet is
     * used.
     */
    override fun onImagesSelected(
        pdfFilePath: String,
        imageUriArray: ArrayList<Uri>,
        type: Int
    ) {
        try {
            if (type == 0) {
                if (imageUriArray.size == 0)
                    AppUtils.showSnackbar(
                        activity!!,
                        relMain,
                        getString(R.string.download_error),
                        "",
                        1,
                        null,
                        false
                    )
                else if (isWebShare) {
                    AppUtils.sendToPackage(activity!!, imageUriArray, "", false, null, "")
                } else
                    showShareSheet(activity!!, imageUriArray, "", false, null, isWebShare)
            } else if (type == 1) {
                val file = File(pdfFilePath)
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        activity!!,
                        activity!!.packageName.toString() + ".provider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
                if (isWebShare) {
                    AppUtils.sendToPackage(activity!!, imageUriArray, "", true, uri, "")
                } else
                    showShareSheet(activity!!, imageUriArray, "", true, uri, isWebShare)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }    private var newDataList: ArrayList<DesignModel>? = null

    /**
     * Only RESULT_OK answers are handled, and each one first shrinks the add button. The branches
     * cover the editor (requestCodeEdit), the filter screen and the customer picker
     * (requestAddDesign).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).shrink()

            if (requestCode == requestCodeEdit) {
                if (data == null) return

                // While a print is pending, the returned design is ignored, but onPrintPressed()
                // still runs.
                if (!isPrintPending) {
                    if (data.getSerializableExtra("extra_data") != null) {
                        val model = data.getSerializableExtra("extra_data") as DesignModel
                        // No single item was opened, so the whole list is reloaded
                        if (selectedPosition == -1)
                            loadDesigns(searchText, true)
                        else {
                            if (designAdapter == null) return
                            if (selectedPosition < designAdapter!!.data.size) {
                                designAdapter!!.data[selectedPosition] = model
                                designAdapter!!.notifyItemChanged(selectedPosition)
                            }
                        }

                        if (isImportMode) {
                            if (data.getSerializableExtra("extra_list_data") != null) {
                                imageList = data.getSerializableExtra("extra_list_data") as ArrayList<ImageModel>

                                val returnIntent = Intent()
                                returnIntent.putExtra("extra_list_data", imageList)
                            }
                        }
                    } else {
                        if (data.getBooleanExtra("extra_show", false)) {
                            if (selectedPosition >= 0 && selectedPosition < designAdapter!!.data.size) {
                                designAdapter!!.remove(selectedPosition)
                                designAdapter!!.notifyItemRemoved(selectedPosition)
                                designs = designAdapter!!.data as ArrayList<DesignModel>

                                requireView().findViewById<LinearLayout>(R.id.lnrError).visibility =
                                    if (designs != null && !designs!!.isEmpty()) View.GONE else View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility =
                                    if (designs != null && !designs!!.isEmpty()) View.VISIBLE else View.GONE

                                requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
                                    if (canAdd && requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility == View.GONE) View.VISIBLE else View.GONE
                            }
                        }
                    }
                }
                onPrintPressed()
            } else if (requestCode == requestCodeAdd) {
                // No action needed for this request
            } else if (requestCode == filterRequestCode) {

                // A filter answer stores every filter field. Any tag, the non-specific option or
                // the checked option counts as an active filter and lights the dashboard's filter
                // icon; the list then reloads from offset 0.
                if (data != null) {
                    tagList = if (data.getSerializableExtra("extra_data") as ArrayList<TagModel> != null)
                        data.getSerializableExtra("extra_data") as ArrayList<TagModel>
                    else
                        ArrayList()
                    filterId = data.getStringExtra("extra_id")
                    minPrice = data.getDoubleExtra("extra_min", 0.0)
                    maxPrice = data.getDoubleExtra("extra_max", 0.0)
                    is_unspecific = data.getBooleanExtra("extra_is_unspecific", false)
                    isChecked = data.getBooleanExtra("extra_is_checked", false)
                    if (StringUtils.isEmpty(filterId) && !is_unspecific && !isChecked) {
                        hasFilter = false
                        if (activity != null && activity is DashBoardActivity)
                            (activity as DashBoardActivity).setFilterActive(false)
                    } else {
                        hasFilter = true
                        if (activity != null && activity is DashBoardActivity)
                            (activity as DashBoardActivity).setFilterActive(true)
                    }

                    onRefresh()
                }
            } else if (requestCode == requestAddDesign) {
                // When the picker returns any of the four ids, the order link is shared to those
                // receivers with flag false. When it returns none, the link is shared publicly
                // with flag true. extra_minutes defaults to 2.0.
                if (data != null && (!StringUtils.isEmpty(data.getStringExtra("extra_id")) || !StringUtils.isEmpty(data.getStringExtra("extra_design_id"))
                            || !StringUtils.isEmpty(data.getStringExtra("extra_agent_id")) || !StringUtils.isEmpty(
                        data.getStringExtra("extra_bill_id")
                    ))) {
                    shareDesignOrder(
                        data.getStringExtra("extra_id"),
                        data.getStringExtra("extra_design_id"),
                        data.getStringExtra("extra_agent_id"),
                        data.getStringExtra("extra_bill_id"),
                        data.getStringExtra("extra_mobile"),
                        data.getDoubleExtra("extra_minutes", 2.0), false
                    )
                } else if (data != null) {
                    shareDesignOrder(
                        "",
                        "",
                        "",
                        "",
                        "",
                        data.getDoubleExtra("extra_minutes", 2.0), true
                    )
                }
            } else if (requestCode == 100) {
                data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            }
        }
    }

    override fun submit(list: ArrayList<DesignModel>?) {
        DesignShareHelper(activity!!, list, this, false)
    }

    //Update Price
    private fun updatePrices(price: Double?, type: Int) {
        // Adds or subtracts one amount from each design in newDataList: type 1 adds, and any other
        // type subtracts. The amount must be non-null. Changed designs are written locally and
        // marked for sync, then sync starts and the list reloads.
        var isRateChange = false
        if (newDataList != null && newDataList!!.size > 0) {
            for (i in newDataList!!.indices) {
                val designModel = newDataList!![i]
                val values = ContentValues()
                var isChange = false
                // A sale price of '.', an empty price, or one not above 0 is left alone. A
                // decrease applies only when the price covers it: 100 minus 30 gives 70, while 20
                // minus 30 leaves 20 and counts as no change.
                if (designModel.salePrice == "." || StringUtils.isEmpty(designModel.salePrice) || designModel.salePrice.toDouble() <= 0) {
                    isChange = false
                } else {
                    if (type == 1) {
                        designModel.salePrice =
                            AppUtils.formatDecimalTwo(designModel.salePrice.toDouble() + price!!)
                        isChange = true
                    } else {
                        if (designModel.salePrice.toDouble() >= price!!) {
                            designModel.salePrice =
                                AppUtils.formatDecimalTwo(designModel.salePrice.toDouble() - price)
                            isChange = true
                        }
                    }
                }

                // With sizes on, each size with a rate above 0 changes the same way, and all sizes
                // are written back as a JSON array of size_id (when present), size_name and
                // size_rate. With sizes off, the design's category mappings are adjusted instead
                // and sizeDetails is stored empty.
                if (hasSizes) {
                    val sizeList = designModel.sizeDataList
                    val sizeArray = JsonArray()
                    Logger.logDebugTrace("sizeArray sizeList = " + sizeList.size)
                    for (j in sizeList.indices) {
                        val object1 = JsonObject()
                        val sizeModel = sizeList[j]
                        if (sizeModel.sizeRate > 0) {
                            val sizeCategoryList = sizeModel.sizeWizeCategoryList
                            if (type == 1) {
                                sizeModel.sizeRate = sizeModel.sizeRate + price!!
                                isChange = true
                            } else {
                                if (sizeModel.sizeRate >= price!!) {
                                    sizeModel.sizeRate = sizeModel.sizeRate - price
                                    isChange = true
                                }
                            }
                            // For a positive amount, category discounts run for every size with a
                            // rate above zero, even when the size rate itself was not lowered.
                            if (price!! > 0)
                                applyPriceDiscount(price, type, sizeCategoryList)
                        } else {
                            sizeModel.sizeRate = sizeModel.sizeRate
                        }

                        if (!StringUtils.isEmpty(sizeModel.sizeId))
                            object1.addProperty("size_id", sizeModel.sizeId)
                        object1.addProperty("size_name", sizeModel.sizeName)
                        object1.addProperty("size_rate", sizeModel.sizeRate)
                        sizeArray.add(object1)
                    }

                    Logger.logDebugTrace("sizeArray = $sizeArray")
                    values.put(DesignMasterTable.sizeDetails, sizeArray.toString())
                } else {
                    val categoryList = JobCardApplication.database.getDesignCategoryMappings(designModel.designId, "", false, "")
                    if (price!! > 0)
                        applyPriceDiscount(price, type, categoryList)

                    values.put(DesignMasterTable.sizeDetails, "")
                }

                values.put(DesignMasterTable.salePrice, designModel.salePrice)

                //Sync
                values.put(BaseTable.isLocal, 1)
                // isLocal 1 flags the row for sync; a row that came from the server (isLocal 0)
                // also gets referenceId 1.
                values.put(BaseTable.modifiedBy, AppUtils.getUserId())
                values.put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime())
                if (designModel.isLocal == 0)
                    values.put(BaseTable.referenceId, 1)

                if (isChange) {
                    val rowsAffected1 = JobCardApplication.database.updateRecord(
                        DesignMasterTable.tableName, values, DesignMasterTable.primaryKey, newDataList!![i].designId
                    )
                    // If an update touches no row, the method stops with an error. Designs already
                    // updated in this loop keep their new prices, and no sync or reload follows.
                    if (rowsAffected1 <= 0L) {
                        AppUtils.showSnackbar(activity!!,
                            view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.error), "",
                            1, null, false
                        )
                        return
                    }
                }

                // isRateChange turns true as soon as any design changes and then stays true.
                if (!isRateChange)
                    isRateChange = isChange
            }

            selectedIndex = -1
            if (isRateChange) {
                AppUtils.startSyncData(activity!!)
                AppUtils.showSnackbar(
                    activity!!,
                    view?.findViewById<RelativeLayout>(R.id.relMain),
                    getString(R.string.success_rate_change),
                    "",
                    2, null, false
                )
            } else {
                AppUtils.showSnackbar(
                    activity!!,
                    view?.findViewById<RelativeLayout>(R.id.relMain),
                    getString(R.string.rate_not_changed),
                    "",
                    3, null, false
                )
            }
            onRefresh()
        }
    }

    private fun shareDesignOrder(
        companyId: String?,
        designId: String?,
        title: String?,
        width: String?,
        supAgentId: String?,
        deleteAfter: Double, flag: Boolean
    ) {
        // Creates an order share link on the server from the picked designs. It needs a network,
        // and the progress dialog shows until the response arrives. On success it clears the
        // selection and either shares the returned link (flag true) or shows the success dialog.
        if (!StringUtils.isNetworkAvailable(activity!!)) {
            AppUtils.showSnackbar(activity!!, view?.findViewById<RelativeLayout>(R.id.relMain),
                getString(R.string.error_internet), "", 1, null, false
            )
            return
        }

        setLoading(true)
        ApiClient.enqueue("orderWeb Response", JobCardApplication.getApiClient()
            .createOrderShareUrlApi(
                AppUtils.getUdid(), PrefsStore.getString(
                    "key_auth_token"
                ), createShareRequest(companyId, designId, title, width, deleteAfter, flag)
            ), object : ApiCallback {
            override fun onResponse(
                errorResponse: ErrorResponse?, response: BaseResponse?
            ) {
                setLoading(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(
                        activity,
                        view?.findViewById<RelativeLayout>(R.id.relMain),
                        errorResponse.message,
                        "",
                        1, null, false
                    )
                } else if (response != null && response.data != null) {
                    Logger.logDebug("response", " = $response")
                    try {
                        selectedCount = 0
                        if (designAdapter != null) {
                            clearDesignSelection()
                            val contentModel = designAdapter!!
                            contentModel.setSelectionEnabled(false)
                        }

                        openDashboardPage("Select Design")

                        // With flag true, a web order link is shared from the response; otherwise
                        // the link went to the picked receivers and the success dialog shows.
                        if (flag) {
                            // The link comes from the url field of the response data; a missing or
                            // empty url shares nothing.
                            val jsonObject = JSONObject(response.data.toString())
                            if (jsonObject.has("url") && !StringUtils.isEmpty(jsonObject.optString("url"))) {
                                val link = jsonObject.optString("url")
                                Logger.logDebugTrace("orderWebAPI $link")
                                AppUtils.logEvent(
                                    activity, "Design_Catalog",
                                    "Share Web Order URL"
                                )
                                if (AppUtils.isWhatsAppInstalled(activity)) {
                                    val file = ArrayList<Uri>()
                                    file.add(
                                        Uri.parse(
                                            PrefsStore.getString(
                                                "key_public_share_image"
                                            )
                                        )
                                    )
                                    // The message template is filled, in order, with the
                                    // organisation name, the link, the stored mobile number, and
                                    // the organisation name again.
                                    var mesg = getString(R.string.public_share_mesg)
                                    mesg = String.format(
                                        mesg,
                                        PrefsStore.getString("organization_name"),
                                        link,
                                        PrefsStore.getString("key_mobile"),
                                        PrefsStore.getString(
                                            "organization_name"
                                        )
                                    )
                                    // With the filter's non-specific price box ticked, only the text
                                    // is shared. Otherwise the share sheet also gets the stored
                                    // public share image.
                                    if (is_unspecific)
                                        AppUtils.shareText(
                                            activity!!, mesg,
                                            ""
                                        )
                                    else {
                                        showShareSheet(
                                            activity!!, file, mesg, false, null,
                                            is_unspecific
                                        )
                                    }
                                } else {
                                    // Without WhatsApp, the link goes out as plain text prefixed
                                    // with Place your order.
                                    AppUtils.shareEmailOrText(
                                        activity!!,
                                        "Place your order: $link",
                                        false
                                    )
                                }
                            }
                        } else {
                            AppUtils.showOrderLinkSuccessDialog(activity, "")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    setLoading(false)
                    AppUtils.showSnackbar(
                        activity,
                        view?.findViewById<RelativeLayout>(R.id.relMain),
                        getString(R.string.something_went_wrong),
                        "",
                        1, null, false
                    )
                }
            }
        })

    }
    /* Creating the request for the order share add API */
    fun createShareRequest(designIds: String?, customerName: String?, mobileNum: String?, companyLogoUrl: String?, totalAmount: Double?, isLowPrice: Boolean): AddOrderShareRequest {
        // Only entries of selectedDesigns that are still checked are sent, so selectedDesigns must
        // already hold the shared list from showShareDialog(Boolean).
        val param = JsonArray()
        for (i in selectedDesigns!!.indices) if (selectedDesigns!![i].isCheck) param.add(selectedDesigns!![i].designId)
        val orderTitle = PrefsStore.getString2("key_order_title", "")
        val orderDesc = PrefsStore.getString2("key_order_description", "")
        val displaySetting = JsonObject()
        // Each display setting is sent as 1 or 0 from its stored preference, which defaults to
        // false and so to 0.
        val isPriceShow = if (PrefsStore.getBoolean2("key_order_stock_price", false)) 1 else 0
        displaySetting.addProperty("isDisplayPrice", isPriceShow)
        val isTagShow = if (PrefsStore.getBoolean2("key_order_stock_tags", false)) 1 else 0
        displaySetting.addProperty("isDisplayTag", isTagShow)
        val isNotesShow = if (PrefsStore.getBoolean2("key_order_stock_notes", false)) 1 else 0
        displaySetting.addProperty("isDisplayNotes", isNotesShow)
        val isBrandWaterMarkShow = if (PrefsStore.getBoolean2("key_order_brand_watermark", false)) 1 else 0
        displaySetting.addProperty("isIncludeWatemark", isBrandWaterMarkShow)
        val isOtpVerification = if (PrefsStore.getBoolean2("key_order_otp_verification", false)) 1 else 0
        displaySetting.addProperty("isOtpVarifacation", isOtpVerification)
        val isMultipleOrder = if (PrefsStore.getBoolean2("key_order_is_multiple", false)) 1 else 0
        displaySetting.addProperty("isMultipleOrder", isMultipleOrder)
        val isCanShareDesignImg = if (PrefsStore.getBoolean2("key_order_images", false)) 1 else 0
        displaySetting.addProperty("canShareDesignImage", isCanShareDesignImg)
        val isRestrictStock = if (PrefsStore.getBoolean2("key_stock_restrict", false)) 1 else 0
        displaySetting.addProperty("canRestrictByStock", isRestrictStock)
        val isAdvanceNote = if (PrefsStore.getBoolean2("key_advance_note", false)) 1 else 0
        displaySetting.addProperty("isDisplayAdvanceNotes", isAdvanceNote)
        val isShareImg = if (PrefsStore.getBoolean2("key_share_design", false)) 1 else 0
        displaySetting.addProperty("isShareImage", isShareImg)
        // Expiry comes from key_minutes. A stored 0 becomes the integer 7 and is sent as 7, while
        // a stored 15 stays a Float and is sent as 15.0. With nothing stored, the default 7f is
        // sent as 7.0.
        var timeExpire: Any = 7
        timeExpire = if (PrefsStore.getFloat2("key_minutes", 7f) == 0f) 7 else PrefsStore.getFloat2(
                "key_minutes",
                7f
        )
        Logger.logErrorTrace("timeExpi = $timeExpire")
        Logger.logErrorTrace("settings = " + displaySetting.toString())
        var isFinalOrder = 0
        var finalOrderMode = 0
        // For a public link (isLowPrice), finalOrderMode is 1 and isFinalOrder copies the stored
        // public-flow mode, except that mode 1 becomes 0 (mode 2 stays 2). Otherwise both are 0.
        if (isLowPrice) {
            val publicFlowMode = PrefsStore.getInt2("key_is_public_flow_enabled", 0)
            isFinalOrder = if (publicFlowMode != 1) publicFlowMode else 0
            finalOrderMode = 1
        }
        val addOrderShareRequest = AddOrderShareRequest(designIds, customerName, mobileNum, companyLogoUrl, "" + timeExpire.toString(), isFinalOrder, finalOrderMode, orderTitle, orderDesc, displaySetting, param)


        return addOrderShareRequest
    }

    /* Showing design added success dialog */
    fun showDesignAddedDialog(context: Context?) {
        // The dialog can be closed only through its buttons. Share checks the first loaded design,
        // adds it to designList, shows the share card and sets the title count; Skip only closes
        // the dialog.
        if (context != null) {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.design_added_success)
            dialog.setCancelable(false)
            dialog.show()
            val btnShare = dialog.findViewById<com.digi.Button>(R.id.btn_save)
            btnShare.setOnClickListener {
                dialog.dismiss()
                AppUtils.logEventWithParam(context, "design_added", "transaction", "success")
                designAdapter!!.data[0].setCheck(true)
                designAdapter!!.notifyItemChanged(0)
                toggleDesignSelection(designAdapter!!.data[0])
                requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility = View.VISIBLE
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility = View.GONE
                showShareCard(true)
                totalSelectedUpdate()
            }
            val btnSkip = dialog.findViewById<com.digi.Button>(R.id.btnSkip)
            btnSkip.setOnClickListener { dialog.dismiss() }
        }
    }

    /**
     * Uses the same choice codes as onWhatsappClick but logs nothing. actionDone ends true, which
     * lifts the 30-design limit for later QR shares until onWhatsappClick resets it.
     */
    override fun onOtherClick(action: Int?) {
        actionSheet.dismiss()
        if (action == 0) {
            selectedIndex = 2
            showShareDialog(true)
        } else if (action == 1) {
            showSelectedDesignsDialog()
        } else if (action == 2) {
            if (!AppUtils.handleExpiredUser(activity!!)) {
                selectedIndex = 4
                showShareDialog(true)
            }
        } else if (action == 3) {
            onShareDesignVideo()
        } else if (action == 4) {
            actionDone = true
            showShareDialog()
        }
        actionDone = true
    }


    /* Get API to print desiagnQR*/
    private fun printDesigns(skipFrom: String, skipTo: String, hashMap: HashMap<String, String>, isWeb: Int) {
        // Sends the checked picks to the QR print API and downloads the resulting file.
        var selectedDesigns: ArrayList<DesignModel>? = ArrayList()
        selectedDesigns!!.addAll(designList!!)
        var sb = StringBuilder()
        // Ids are joined with commas and a trailing comma is trimmed: checked A and B followed by
        // unchecked C give A,B, which becomes A,B.
        for (i in selectedDesigns.indices) {
            if (selectedDesigns[i].isCheck) {
                if (i < selectedDesigns.size - 1) sb.append(selectedDesigns[i].designId).append(",") else sb.append(selectedDesigns[i].designId)
            }
        }
        if (StringUtils.isEmpty(sb.toString())) {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.no_design_selected), "", 1, null, false)
            return
        }

        if (!StringUtils.isEmpty(sb.toString())) {
            if (sb.toString().endsWith(",")) {
                sb = StringBuilder(sb.substring(0, sb.length - 1))
            }
        }
        setLoading(true)

        val params = JsonObject()
        params.addProperty("design_ids", sb.toString())
        params.addProperty("is_web_print", isWeb)
        // An empty map means QR printing: skipTo goes to skipImg and skipFrom to repeatImg, so
        // submitQr's qrCode ends up in repeatImg and its skipFrom in skipImg. A filled map means
        // label printing, with the layout values copied by key and skipImg left empty.
        if (hashMap.size == 0) {
            Logger.logErrorTrace("SIUZE")
            params.addProperty("skipImg", skipTo)
            params.addProperty("repeatImg", skipFrom)
        } else {
            params.addProperty("width", hashMap["width"])
            params.addProperty("height", hashMap["height"])
            params.addProperty("is_show_price", hashMap["is_show_price"])
            params.addProperty("is_show_note", hashMap["is_show_note"])
            params.addProperty("is_show_name", hashMap["is_show_name"])
            params.addProperty("font_size", hashMap["font_size"])
            params.addProperty("repeatImg", hashMap["repeatImg"])
            params.addProperty("skipImg", "")
            params.addProperty("marginLeft", hashMap["marginLeft"])
            params.addProperty("marginTop", hashMap["marginTop"])
            params.addProperty("qrSize", hashMap["qrSize"])
            params.addProperty("qrSpace", hashMap["qrSpace"])
            params.addProperty("isTwins", hashMap["isTwins"])
        }

        Logger.logErrorTrace("JJSPSSPS $params")
        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiService().printDesignQRCode(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), params), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                setLoading(false)
                if (error != null) {
                    AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), error.getMessage(), "", 1, null, false)
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        val jsonObject = JSONObject(response.getData().toString())
                        // A web print (isWeb 1) whose response has a message only reports that
                        // message. Otherwise a fileUrl is downloaded by FileDownloader with this
                        // fragment as its listener, and a missing url shows the server message as
                        // an error.
                        if (isWeb == 1 && jsonObject.has("message")) {
                            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), " " + jsonObject.optString("message"), "", 2, null, false)
                        } else {
                            if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                FileDownloader(activity, jsonObject.optString("fileUrl"), this@DesignCatalogueFragment, false)
                            } else {
                                AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), jsonObject.optString("message"), "", 1, null, false)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    /**
     * Opens the downloaded PDF unless it has already been opened.
     */
    override fun onActionResult(filePath: String, isFileOpen: Boolean) {
        if (!isFileOpen) {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(activity!!, filePath)
        }
    }


    /**
     * QR print request. The empty map selects the QR branch of printDesigns, and isWeb is 0.
     */
    override fun submitQr(qrCode: String, skipFrom: String) {
        printDesigns(qrCode, skipFrom, HashMap(), 0)
    }

    override fun submitLabel(hashMap: java.util.HashMap<String, String>) {

        printDesigns("", "", hashMap, 0)

    }

    /**
     * Turns a design's colour JSON into expandable colour rows priced at the design price. Each
     * colour gets its own copy of the sizes when sizes are enabled, and the quoted colour ids are
     * then passed to loadColorSizes. With no colour data, size-only rows are built instead.
     */
    fun buildColorItems(colorData: String, listSizes: ArrayList<SizeModel>?, price: Double): ArrayList<ColorExpandableItem> {
        var hashcodegen = ArrayList<ColorExpandableItem>()
        if (!StringUtils.isEmpty(colorData)) {
            try {
                val jsonArray = JSONArray(colorData)
                val stringBuilder = StringBuilder()
                for (i in 0 until jsonArray.length()) {
                    // listSizes must be non-null whenever colour data exists.
                    val copyOfSize = copySizeList(listSizes!!)
                    val parentSize = Gson().fromJson(jsonArray.getJSONObject(i).toString(), ColorsMaster::class.java)
                    parentSize.colorId.equals("701", true)
                    parentSize.isParent = true
                    parentSize.unitName = ""
                    parentSize.unitId = 0
                    parentSize.price = price
                    if (hasSizes) {
                        if (copyOfSize.size > 0) {
                            parentSize.sizeList = copyOfSize
                        }
                    }
                    hashcodegen.add(ColorExpandableItem(parentSize))
                    // Colour ids are collected as quoted text: ids c1 and c2 give 'c1', 'c2' once
                    // the trailing separator is cut.
                    stringBuilder.append("'").append(parentSize.colorId).append("'").append(", ")
                }

                var colorIds = stringBuilder.toString()
                if (colorIds.endsWith(", ")) {
                    colorIds = colorIds.substring(0, colorIds.length - 2)
                }

                if (!StringUtils.isEmpty(colorIds)) {
                    hashcodegen = JobCardApplication.database.loadColorSizes(colorIds, hashcodegen, false)
                }
            } catch (e: JSONException) {
                // Malformed JSON is printed, and the rows parsed up to that point are returned
                // without sizes loaded.
                e.printStackTrace()
            }

        } else if (listSizes != null && listSizes.size > 0) {
            hashcodegen.addAll(0, toColorExpandableItems(ArrayList(listSizes)))
        }
        return hashcodegen
    }

    /**
     * Keeps the picks in newDataList for updatePrices and opens the rate dialog. The new list
     * holds the same design objects, so price changes also show on the grid rows.
     */
    private fun showSelectedDesignsDialog(designs: List<DesignModel>) {
        if (!AppUtils.isCollectionEmpty(designs) && designs.size > 0) {
            newDataList = ArrayList(designs)
            val ft = activity!!.supportFragmentManager.beginTransaction()
            val prev: Fragment? = activity!!.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val newFragment = DesignRateUpdateDialog.newInstance()
            newFragment.setListener(this)
            newFragment.show(activity!!.supportFragmentManager, "dialog")
        } else {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.no_design_selected), "", 1, null, false)
        }
    }

    /**
     * The chosen mode is stored under key_design_discount_pos and passed on; 1 means increase in
     * updatePrices.
     */
    override fun onRateUpdate(rate: Double?, selectedEditText: Int) {
        PrefsStore.setInt("key_design_discount_pos", selectedEditText)
        updatePrices(rate, selectedEditText)
    }

    /**
     * Shifts each category mapping price by the rate and writes it back, rounded to whole numbers:
     * 149.6 plus 10 gives 160.0, and 105.4 minus 10 gives 95.0. A mapping with price 0 or less is
     * set to 0 and written.
     */
    private fun applyPriceDiscount(rate: Double, selectedEditText: Int, designCategoryMapping: ArrayList<DesignCategoryMappingModel>) {
        for (i in designCategoryMapping.indices) {
            val categoryMappingModel = designCategoryMapping[i]
            if (categoryMappingModel.price!! > 0 && rate > 0) {
                if (selectedEditText == 1) {
                    categoryMappingModel.price = Math.round(categoryMappingModel.price!! + rate).toDouble()
                } else {
                    categoryMappingModel.price = Math.round(categoryMappingModel.price!! - rate).toDouble()
                }
            } else {
                categoryMappingModel.price = 0.0
            }
            Logger.logErrorTrace("rate")
            // A decrease below zero, such as 5 minus 10 giving -5, is kept on the model but not
            // written to the table.
            if (categoryMappingModel.price!! >= 0) {
                val values = ContentValues()
                values.put(DesignCategoryMappingTable.price, categoryMappingModel.price)
                values.put(BaseTable.isLocal, 1)
                values.put(BaseTable.modifiedBy, AppUtils.getUserIdAsInt())
                values.put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime())
                if (categoryMappingModel.isLocal == 0)
                    values.put(BaseTable.referenceId, 1)
                JobCardApplication.database.updateRecord(DesignCategoryMappingTable.tableName,
                        values, DesignCategoryMappingTable.primaryKey, categoryMappingModel.designCategoryMapId)
            }
        }
    }

    /**
     * Fills the error panel's texts and leaves its visibility to callers. Without the view right,
     * the rights message and icon replace the given texts. The retry and add-new controls are
     * always hidden, though the add-new label is still set.
     */
    fun showErrorState(error: String, errorMesg: String, mDrawable: Int, btnTitle: String) {
        if (!canView) {
            requireView().findViewById<TextView>(R.id.txt_error).text = getString(R.string.you_dont_have_rights_to_access)
            requireView().findViewById<TextView>(R.id.txt_error_msg).text = getString(R.string.contact_your_admin)
            requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_rights_blank_state, 0, 0)
        } else {
            requireView().findViewById<TextView>(R.id.txt_error).text = error
            requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, mDrawable, 0, 0)
            requireView().findViewById<TextView>(R.id.txt_error_msg).text = errorMesg
        }
        (requireView().findViewById<View>(R.id.btn_try) as Button).visibility = View.GONE
        (requireView().findViewById<View>(R.id.lnrAddNew) as RelativeLayout).visibility = View.GONE
        (requireView().findViewById<View>(R.id.txtAddNew) as TextView).text = btnTitle
    }
    /**
     * Builds a tutorial target around a view that cannot be cancelled; tabPos is passed as the
     * target radius (70 and 50 in the two tutorials).
     */
    private fun buildTapTarget(view: View, title: String, desc: String, tabPos: Int): com.getkeepsafe.taptargetview.TapTarget {
        val
                tapCutTarget = com.getkeepsafe.taptargetview.TapTarget.forView(view, title, desc)
        tapCutTarget.cancelable(false)
                .drawShadow(true)
                .outerCircleAlpha(0.8f)
                .transparentTarget(true)
                .targetRadius(tabPos)
                .titleTextDimen(R.dimen.font_18_sp)
                .outerCircleColor(R.color.white)
                .textColor(android.R.color.white)
                .descriptionTextDimen(R.dimen.font_24_sp)
                .id(1)

        return tapCutTarget

    }

    fun showShareSheet(context: Activity, imageUriArray: ArrayList<Uri>, desc: String, isPDF: Boolean, pdfUri: Uri?, isPDFShare: Boolean?) {
        if (isPDF)
            AppUtils.logShareEvent(context, "Design_Catalog_share", "Share Image PDF")
        else
            AppUtils.logShareEvent(context, "Design_Catalog_share", "Share Images")
        val bottomSheetDialog = BottomSheetDialog(context)
        val view = context.layoutInflater.inflate(R.layout.share_bottom_sheet, null)
        val txtWhatsApp = view.findViewById<TextView>(R.id.img_whatsapp)
        val txtWhatsAppBusn = view.findViewById<TextView>(R.id.img_whatsapp_bus)
        val txtOtherApp = view.findViewById<TextView>(R.id.img_share_to_other)
        txtOtherApp.visibility = if (isPDF) View.GONE else View.VISIBLE
        val vectorDrawable: Drawable = context.resources.getDrawable(R.drawable.ic_more_apps)
        vectorDrawable.setBounds(0, 0, 60, 60)
        txtOtherApp.setCompoundDrawables(vectorDrawable, null, null, null)
        txtOtherApp.visibility = View.GONE

        val intent = Intent(Intent.ACTION_SEND)
        if (isPDF)
            intent.type = "application/pdf"
        else {
            if (!AppUtils.isCollectionEmpty(imageUriArray)) {
                intent.type = "image/*"
            } else {
                intent.type = "text/plain"
            }
        }
        val manager = context.packageManager
        // Only apps that answer ACTION_SEND for the chosen type are listed.
        val resInfo: List<ResolveInfo> = manager.queryIntentActivities(intent, 0)

        val lengthInfo = resInfo.size
        for (i in 0 until lengthInfo) {
            val info = resInfo[i]
            val packageName = info.activityInfo.packageName
            if (packageName.equals("com.whatsapp", ignoreCase = true)) {
                try {
                    val icon: Drawable = manager.getApplicationIcon(packageName)
                    icon.setBounds(0, 0, 60, 60)
                    txtWhatsApp.setCompoundDrawables(icon, null, null, null)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                txtWhatsApp.visibility = if (isPDFShare!!) View.GONE else View.VISIBLE
            } else if (packageName.equals("com.whatsapp.w4b", ignoreCase = true)) {
                try {
                    val icon: Drawable = manager.getApplicationIcon(packageName)
                    icon.setBounds(0, 0, 60, 60)
                    txtWhatsAppBusn.setCompoundDrawables(icon, null, null, null)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                txtWhatsAppBusn.visibility = if (isPDFShare!!) View.GONE else View.VISIBLE
            }
        }

        txtWhatsApp.setOnClickListener(WhatsAppShareListener(context, imageUriArray, desc, isPDF, pdfUri))
        txtWhatsAppBusn.setOnClickListener(WhatsAppBusinessShareListener(context, imageUriArray, desc, isPDF, pdfUri))
        // With only plain WhatsApp available, share to it directly instead of showing the sheet
        if (txtWhatsApp.visibility == View.VISIBLE && txtWhatsAppBusn.visibility == View.GONE)
            AppUtils.sendToPackage(context, imageUriArray, desc, isPDF, pdfUri, "com.whatsapp")
        else {

            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        }
    }

    private var filterMap = false
    /**
     * Offers normal print (isWeb 0) and web print (isWeb 1) with the same values.
     */
    fun showPrintSheet(qrCode: String, skipFrom: String, hashMap: HashMap<String, String>) {
        val bottomSheetDialog = BottomSheetDialog(activity!!)
        val view = activity!!.layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        val txt_print = view.findViewById<com.digi.TextView>(R.id.txt_print)
        val txt_web_print = view.findViewById<com.digi.TextView>(R.id.txt_web_print)
        bottomSheetDialog.setContentView(view)
        txt_print.setOnClickListener {
            bottomSheetDialog.dismiss()
            printDesigns(qrCode, skipFrom, hashMap, 0)
        }

        txt_web_print.setOnClickListener {
            bottomSheetDialog.dismiss()
            printDesigns(qrCode, skipFrom, hashMap, 1)
        }
        bottomSheetDialog.show()
    }

    override fun onDismiss() {
    }

    /**
     * The search timer is cancelled before the view is torn down.
     */
    override fun onDestroyView() {
        refreshTimer.cancel()
        super.onDestroyView()
    }
    /** The names DashBoardActivity calls: searchDesigns, onRefresh, and after the intro video the tutorial (long press, then share). */
    fun search(query: String) = searchDesigns(query)

    fun onSearchTextChanged(query: String) = searchDesigns(query)

    fun reload() = onRefresh()

    fun showAddDesignHint() = drawLongPressTutorial()
}
