package com.fentador.newdashboard.fragment.designcatalog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.DashBoardActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.DesignCatalogAdapter
import com.fentador.designCatalog.CustomerAgentSelectionAcitivty
import com.fentador.designCatalog.DesignRateDialog
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.designCatalog.ShareDesignSalesListDialog
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.SizeModel
import com.fentador.order.ShareOrderHistoryActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import io.github.lucasfsc.html2pdf.Html2Pdf
import java.io.File
import java.io.IOException
import java.util.Timer

/**
 * Catalogue screen that hosts the share, print, rate and delete sheets and dialogs; it implements
 * their callbacks itself, so each dialog reports straight back here.
 */
class DesignCatalogueFragment : Fragment(), JobslipActionListener, SwipeRefreshLayout.OnRefreshListener,
    OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, ImagePickListener,
    ShareDesignSalesListDialog.ResultListener, PrintQRDialogFragment.PrintCallback,
    ShareDesignDialog.ShareImagesListener, ShareDesignDialog.ImagesListener, DesignShareDialog.ShareListener,
    DesignShareListener, DesignRateDialog.RateListener, ShareMenuBottomSheet.ShareMenuListener,
    OnSelectionListener, DesignShareMenuSheet.MenuItemListener {
    private var actionDone: Boolean = false
    private var designs: ArrayList<DesignModel>? = null
    private var designAdapter: DesignCatalogAdapter? = null
    private var canAdd: Boolean = false
    private var canView: Boolean = false
    private val clickListener: DesignShareMenuSheet = DesignShareMenuSheet()
    private var isFilterApplied: Boolean = false
    private var isFromDashboard: Boolean = false
    private var hasImportList: Boolean = false
    private var importPending: Boolean = false
    private var isFromOrders: Boolean = false
    private var isFabEnabled: Boolean = false
    private var isPrintPending: Boolean = false
    private var isAdapterAttached: Boolean = false
    private var isTypeMode: Boolean = false
    private var showAddFirstDesignPopup: Boolean = false
    private var showFirstSharePopup: Boolean = false
    private var designList: ArrayList<DesignModel>? = null
    private var selectedCount: Int = 0
    private val actionSheet: ShareMenuBottomSheet = ShareMenuBottomSheet()
    private val SELECT_CUSTOMER: Int
    private var isLoading: Boolean = false
    private var currentPage: Int = 0
    private var isResumedOnce: Boolean = false
    private var selectedPosition: Int = 0
    private var progressDialog: Dialog? = null
    private var searchText: String? = ""
    private var refreshTimer: Timer? = null
    private var selectedIndex: Int = 0

    override fun onCancel() {
        AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
    }

    override fun onShareFailed() {
        AppUtils.showSnackbar(requireActivity(), view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
    }

    override fun onDownloadFailed() {
        AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
    }

    /**
     * Any exception, including requireActivity() failing once the fragment is detached, is only
     * printed, so a show or dismiss call never crashes the caller.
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

    override fun onLoadMoreRequested() {
        // currentPage is an item offset, not a page number. Loading goes on only while idle and
        // while the offset does not exceed the loaded count: with 20 designs, offset 10 moves to
        // 20, and 20 moves to 30; at 30 the selection is cleared instead.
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

    private fun shareDesignsAsPdf(content: String) {
        setLoading(true)
        val externalFilesDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        if (externalFilesDir != null && !externalFilesDir.exists()) {
            externalFilesDir.mkdirs()
        }
        // The file name is fixed, so every export overwrites the previous PDF.
        val file = File(externalFilesDir, "SharedDesigns.pdf")
        // A failed createNewFile is only printed; the conversion below still runs against the same
        // path.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Both completion paths dismiss the progress dialog opened at the start of this method.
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
     * Each SizeModel is rebuilt, so the copies do not share instances with the input. The copy
     * carries the source's sizeRate in its price field.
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
     * Does nothing unless the host is DashBoardActivity.
     */
    private fun openDashboardTab(tabIndex: Int) {
        val activity = activity
        if (activity is DashBoardActivity) {
            activity.selectTab(tabIndex)
        }
    }

    override fun onSearchQuery(designIds: String) {
        val intent = Intent(activity, CustomerAgentSelectionAcitivty::class.java)
        intent.putExtra("extra_show", true)
        intent.putExtra("key_show_bottom", true)
        intent.putExtra("extra_is_checked", true)
        startActivityForResult(intent, SELECT_CUSTOMER)
    }

    override fun onRefresh() {
        val activity = activity
        // Stops here when the host is gone, finishing or destroyed, so no reload runs against a
        // dead activity.
        if (!(activity != null && !activity.isFinishing && !activity.isDestroyed)) {
            return
        }
        refreshSharingPermission()
        refreshViews()
        importPending = true
        loadDesigns(searchText, true)
    }

    fun searchDesigns(strSearch: String) {
        // A query equal to the current one, ignoring case, is a no-op; "Red" after "red" does not
        // reload.
        if (searchText!!.equals(strSearch, ignoreCase = true)) {
            return
        }
        searchText = strSearch
        // A cancelled Timer cannot schedule again, so it is cancelled and then replaced by a new
        // one.
        refreshTimer!!.cancel()
        refreshTimer = Timer()
        showErrorState()
        importPending = true
        loadDesigns(strSearch, true)
        syncSelectedDesigns()
        // The add button is switched one way for a non-empty query and back when the query is
        // cleared.
        if (strSearch.length > 0) {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).c()
        } else {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).b()
        }
    }

    /**
     * Keeps list order and adds one id per design, with duplicates kept.
     */
    fun extractDesignIds(dsignList: ArrayList<DesignModel>): ArrayList<String> {
        return ArrayList<String>().apply {
            dsignList.forEach {
                add(it.designId)
            }
        }
    }

    /**
     * Empty HTML gives the error snackbar instead of an attempt to build a PDF.
     */
    override fun onShareReady(htmlFile: String) {
        if (!StringUtils.isEmpty(htmlFile)) {
            shareDesignsAsPdf(htmlFile)
        } else {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_error), "", 1, null, false)
        }
    }

    override fun onWhatsappClick(item: Int?) {
        actionSheet.dismiss()
        // Sheet items: 0 image share, 1 PDF of the selection, 2 online order, 3 video, 4 QR share.
        // Other values only reset actionDone.
        when (item) {
            0 -> {
                AppUtils.logEventWithParam(context, "share_design_image", "Design catalog", "share_design_image")
                selectedIndex = 2
                showDesignDialog(true)
            }

            1 -> {
                AppUtils.logEventWithParam(context, "share_design_pdf", "Design catalog", "share_design_pdf")
                showSelectedDesignsDialog()
            }

            2 -> {
                run {
                    if (AppUtils.handleExpiredUser(requireActivity())) {
                        // Leaves only the run block, so an expired user gets no log event or
                        // dialog, but actionDone is still reset below.
                        return@run
                    }
                    AppUtils.logEventWithParam(context, "share_online_order", "Design catalog", "share_online_order")
                    selectedIndex = 4
                    showDesignDialog(true)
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

    override fun onItemSelected2(item: Int) {
        if (item == 1) {
            addNewDesignClick(null)
        }
    }

    /**
     * Menu ids: 0 print QR, 1 rate change, 2 delete, 3 order history; any other id is ignored.
     */
    override fun onMenuItemSelected(menuId: Int?) {
        clickListener.dismiss()
        if (menuId == 0) {
            // QR printing requires a network connection; without one only a snackbar is shown.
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
            // Delete asks for confirmation only when at least one design is selected.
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
            activity.openPage(pageName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.design_catalogue_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing intent or extra counts as false, as with the other flags read below.
        isFromDashboard = requireActivity().intent?.getBooleanExtra("extra_is_from_dashboard", false) ?: false
        // Decide whether the first-design or the first-share hint has to be shown
        if (!isFromDashboard && !PrefsStore.getBoolean2("key_add_first_design_pop_up_updated", false)) {
            // The first-design hint needs the "shown" flag set, the "updated" flag unset and an
            // empty local design table.
            val designCount = JobCardApplication.database.getRowCount().toInt()
            showAddFirstDesignPopup = PrefsStore.getBoolean2("key_add_first_design_pop_up_shown", false)
                    && !PrefsStore.getBoolean2("key_add_first_design_pop_up_updated", false)
                    && designCount == 0
        } else if (!isFromDashboard && !PrefsStore.getBoolean2("key_design_first_share", false)) {
            // Reached only when the first-design branch did not apply. The first-share hint needs
            // no designs, no recorded first share and a subscription type equal to the default
            // limit.
            showFirstSharePopup = JobCardApplication.database.getRowCount().toInt() == 0
                    && !PrefsStore.getBoolean2("key_design_first_share", false)
                    && PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit
        }
        arguments?.apply {
            // A missing CALL_API key reads as false.
            importPending = getBoolean("CALL_API")
        }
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
            onShareCompleted()
        }
        requireView().findViewById<RelativeLayout>(R.id.lnrAddNew).setOnClickListener {
            addNewDesignClick(requireView().findViewById(R.id.lnrAddNew))
        }
        if (!isAdapterAttached) {
            val isFromStore = hasImportList
        }
        setupViews()
        // Either hint, or an entry from the dashboard, starts the screen in its empty state.
        if (isFromDashboard || showAddFirstDesignPopup || showFirstSharePopup) {
            showEmptyState()
        }
    }

    /**
     * Both arguments are View visibility constants such as View.VISIBLE or View.GONE.
     */
    private fun setShareButtonsVisibility(cardVisibility: Int, fabVisibility: Int) {
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility = cardVisibility
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility = fabVisibility
    }

    companion object {
    }
}
