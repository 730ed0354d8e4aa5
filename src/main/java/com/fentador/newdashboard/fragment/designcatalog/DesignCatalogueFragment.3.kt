package com.fentador.newdashboard.fragment.designcatalog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.a.a.c
import com.digi.CommonUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.DashBoardActivity
import com.fentador.FragmentCallback
import com.fentador.JobCardApplication
import com.fentador.PermissionListener
import com.fentador.R
import com.fentador.VideoActivity
import com.fentador.adapter.DesignAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.db.DesignImageTable
import com.fentador.db.DesignSizeTable
import com.fentador.db.DesignTable
import com.fentador.db.DesignTagTable
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.designCatalog.DesignActionSheet
import com.fentador.designCatalog.DesignImportDialog
import com.fentador.designCatalog.DesignListener
import com.fentador.designCatalog.DesignOptionsSheet
import com.fentador.designCatalog.DesignSyncListener
import com.fentador.designCatalog.DesignTagDialog
import com.fentador.designCatalog.DesignWiseFilterActivity
import com.fentador.designCatalog.SelectedDesignsDialog
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobSlipListener
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.TagModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PreferenceUtils
import com.fentador.utils.SettingsNavigator
import e.c.d.o
import java.util.ArrayList
import java.util.Timer

class DesignCatalogueFragment : Fragment(), JobSlipListener, SwipeRefreshLayout.j, FragmentCallback
    , c.i, DesignListener, DesignTagDialog.OnTagSelectedListener, PrintQRDialogFragment.OnPrintListener,
    ShareDesignDialog.OnShareListener, ShareDesignDialog.OnShareOptionListener,
    SelectedDesignsDialog.OnSelectionListener, DesignSyncListener
    , DesignImportDialog.OnImportListener, DesignActionSheet.OnActionListener, PermissionListener,
    DesignOptionsSheet.OnOptionListener {

    private var filterId: String? = null
    // Request code matched against the filter screen's result.
    private val filterRequestCode: Int = 107

    // Current filter state, sent to the filter screen so it opens with these values.
    private var tagList: ArrayList<TagModel>? = null
    private var isFilterApplied: Boolean = false
    private var minPrice: Double = 0.0
    private var maxPrice: Double = 0.0

    companion object

    private var designList: ArrayList<DesignModel>? = null
    private val clickListener = DesignOptionsSheet()
    private val actionSheet = DesignActionSheet()
    private var searchText: String? = null
    private var designAdapter: DesignAdapter? = null
    private var isImportClick = false
    private var isAddDesignClick = false
    private var isDesignPrinted = false
    private var isLoading = false
    private var multi_select = false
    private var selectedCount = 0
    // -1 is the reset value. 2 and 7 are set by video sharing and rate change, and 4 is tested
    // when the share dialog opens.
    private var selectedIndex = -1
    private var selectedPosition = 0
    private var designIds: String? = null
    private var fabEnabled = false
    private var canAdd = false
    private var isSelected = false
    private var isQRPrinted = false
    private var isSearch = false
    private var selectedDesigns: ArrayList<DesignModel>? = null
    private var timer: Timer? = null

    private var isFilter = false
    private var isImport = false
    private var importList: ArrayList<String>? = null
    private var canEdit = false
    private var canDelete = false
    private var canShare = false
    private var canView = false

    private fun showSelectedDesignsDialog() {
        // The dialog opens only when at least one design is selected. Otherwise a snackbar is
        // shown.
        if (!AppUtils.isEmpty(designList) && designList!!.size > 0) {

            val ft = activity!!.supportFragmentManager.beginTransaction()
            // Any fragment already under the "dialog" tag goes into the transaction before the new
            // dialog is shown under the same tag.
            val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.c(prev)
            }
            ft.addToBackStack(null)
            // Create and show the dialog.
            val newFragment = SelectedDesignsDialog.newInstance(designList!!)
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
        // Guards the cast below when the fragment is detached.
        if (activity == null)
            return
        (activity as DashBoardActivity).openHome()
    }

    // designList is emptied along with the unchecked adapter rows, so the selection checks
    // elsewhere see nothing selected.
    private fun clearDesignSelection() {
        if (designAdapter != null)
            for (i in designAdapter!!.f().indices)
                (designAdapter!!.f()[i] as DesignModel).isCheck = false
        designList = ArrayList()
    }

    fun updateToolbarState() {
        // Returns when the activity is gone or finishing, since later branches touch views.
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) return
        // The first load runs only when viewing is allowed, no adapter exists, nothing is loading
        // and the add screen was not just opened. Search text is cleared before it.
        if (canView && !isAddDesignClick && designAdapter == null && !isLoading) {
            searchText = ""
            refreshDesignCount()
        } else if (!canView) {
            clearViewCache()
            requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.VISIBLE

        } else if (isShareCardVisible()) {
            if (multi_select) selectedIndexIcon(R.drawable.ic_check_box_black_24dp)
            else selectedIndexIcon(R.drawable.ic_check_box_outline_blank_black_24dp)
            setTitleLabel("Select Design (" + selectedCount + ")")
        }
    }

    // Checks the view for null first, so this is false before the view exists.
    fun isShareCardVisible() =
        view?.findViewById<LinearLayout>(R.id.cardShareDesign) != null && view?.findViewById<LinearLayout>(
            R.id.cardShareDesign
        )!!.visibility == View.VISIBLE


    private fun deleteSelectedDesigns() {
        // The network check runs first, so nothing is queued while offline.
        if (!CommonUtils.isNetworkAvailable(activity!!)) {
            setLoadingDialog(false)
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
            // With no selection no request is sent and the loading dialog is never shown.
            if (designList != null && designList!!.size > 0) {
                setLoadingDialog(true)
                val params = o()
                // Ids come from the selected list, not from the adapter. recordStatus 0 is sent
                // with them.
                params.a("design_ids", designIdsOf(designList!!).toString())
                params.a("recordStatus", 0)

                ApiClient.enqueue(
                    "delete_design",
                    JobCardApplication.getApiService().deleteRetriveDesign(
                        AppUtils.getUserId(),
                        PreferenceUtils.getString("key_auth_token"),
                        params
                    ),
                    object : ApiCallback {
                        override fun onResult(
                            errorResponse: ErrorResponse?,
                            response: BaseResponse?
                        ) {
                            // On a server error the local rows and the checked state are left
                            // untouched, so the same selection can be retried.
                            if (errorResponse != null) {
                                setLoadingDialog(false)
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
                                    if (designAdapter != null) {
                                        // Local copy of the adapter's list, hiding the designList
                                        // field. It is walked with an explicit iterator so checked
                                        // rows can be removed during the loop without a
                                        // ConcurrentModificationException.
                                        val designList = designAdapter!!.f()
                                        val iterator = designList.iterator()

                                        while (iterator.hasNext()) {
                                            val newDesignModel =
                                                iterator.next() as DesignModel
                                            // Only checked rows are affected. Each one loses its
                                            // design row, then its image, tag and size rows keyed
                                            // by the same design id, and finally its place in the
                                            // adapter list.
                                            if (newDesignModel.isCheck) {
                                                Logger.log("Delete Design Name ->> " + newDesignModel.designName)
                                                JobCardApplication.database.deleteDesign(
                                                    DesignTable.TABLE_NAME,
                                                    DesignTable.COLUMN_DESIGN_ID,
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

                                        designAdapter!!.d()
                                        designs = (designAdapter?.f() as ArrayList<DesignModel>?)!!
                                    }
                                    selectedIndex = -1
                                    requireView().findViewById<ExtendedFloatingActionButton>(
                                        R.id.fabAddDesign
                                    )
                                        .b()
                                    setLoadingDialog(false)
                                    AppUtils.showSnackBar(
                                        activity!!,
                                        view?.findViewById<RelativeLayout>(R.id.relMain),
                                        getString(R.string.success_delete),
                                        "",
                                        2,
                                        null,
                                        false
                                    )
                                    clearViewCache()

                                } catch (e: java.lang.Exception) {
                                    setLoadingDialog(false)
                                    e.printStackTrace()
                                }
                            }
                        }
                    })
            }
        }
    }

    private var isAdapterAttached = false
    // True only with an adapter holding fewer than 10 items: 9 gives true, 10 gives false.
    fun canLoadMore() = designAdapter != null && designAdapter!!.f().size < 10
    fun getSearchText(): String? {
        return searchText
    }

    private var canViewSharing: Boolean = false

    fun getCanViewSharing(): Boolean = canViewSharing

    fun openFilterScreen() {
        val intent = Intent(activity!!, DesignWiseFilterActivity::class.java)
        intent.putExtra("extra_data", tagList)
        intent.putExtra("extra_id", filterId)
        intent.putExtra("extra_min", minPrice)
        intent.putExtra("extra_max", maxPrice)
        intent.putExtra("extra_is_unspecific", is_unspecific)
        // Started from the fragment, so the result with filterRequestCode comes back to this
        // fragment.
        startActivityForResult(intent, filterRequestCode)
    }

    private var is_unspecific: Boolean = false


    fun toggleSelectionMode() {
        if (multi_select) {
            // Leaving selection mode needs an adapter. Without one, multi_select stays true.
            if (designAdapter != null) {
                clearDesignSelection()
                selectedCount = 0
                setTitleLabel(getString(R.string.Select_Design))
                designAdapter!!.setSelectable(false)
                selectedIndexIcon(R.drawable.ic_check_box_outline_blank_black_24dp)
                multi_select = false
            }
        } else {
            // Entering selection mode shows the share buttons and selects every design.
            multi_select = true
            selectedIndexIcon(R.drawable.ic_check_box_black_24dp)
            setShareButtonsVisibility(View.VISIBLE, View.GONE)
            selectAll()
        }
    }

    fun refreshSharingPermission() {
        canShare = AppUtils.hasPermission("designSharing", "can_view")
        requireView().findViewById<com.digi.TextView>(R.id.txtShare).visibility =
            if (canShare) View.VISIBLE else View.GONE
    }
    private var hasImportList = false
    private var isFromOrders = false
    fun openSettingsScreen() {
        if (activity == null)
            return
        SettingsNavigator.open(activity!!, this)
    }

    fun addNewDesignClick(view: View) {
        // Repeated taps are ignored so the add screen opens once.
        if (!AppUtils.isDoubleClick(activity!!)) {
            AppUtils.logEvent(
                activity as Context, "create_design",
                "Design catalog", "add design click"
            )
            if (isAdapterAttached && designAdapter != null) {
                clearDesignSelection()
                designAdapter!!.d()
            }
            // -1 means no existing adapter position is being edited.
            selectedPosition = -1
            isAddDesignClick = true
            val intent = Intent(activity!!, AddNewDesignActivity::class.java)
            // The title is prefilled only from search text of 3 or more characters: "ab" is
            // dropped, "abc" is passed.
            if (!CommonUtils.isEmpty(searchText))
                if (searchText!!.length > 2)
                    intent.putExtra("extra_title", searchText)
            intent.putExtra("extra_edit", true)
            // Started from the activity, so request code 22 returns to the activity's
            // onActivityResult rather than this fragment's.
            activity!!.startActivityForResult(intent, 22)
        }
    }
    fun showErrorState() {
        requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            View.GONE
    }
    fun resetToolbar() {
        // Nothing to reset unless the share card is showing.
        if (requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility == View.GONE)
            return
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility
        selectedIndexIcon(R.drawable.ic_contact_active)
        multi_select = false
        selectedCount = 0
        selectedIndex = -1
        isSearch = false
        setTitleLabel(getString(R.string.app_name))
        setShareButtonsVisibility(View.GONE, View.VISIBLE)
        // The add button comes back only when adding is allowed.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            if (canAdd) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility = View.GONE
        if (designAdapter != null) {
            clearDesignSelection()
            designAdapter!!.setSelectable(false)
        }
    }
    fun onDesignsRateChange() {
        // Set before the selection check, so it stays 7 even when the snackbar is shown.
        selectedIndex = 7
        if (!AppUtils.isEmpty(designList) && designList!!.size > 0) {
            showRateChangeDialog(designList!!)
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

    fun onShareDesignVideo() {
        // Limit checked before anything else: 10 selected passes, 11 shows the limit message and
        // nothing opens.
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
        // Set only after the limit check passes.
        selectedIndex = 2
        val imageList: MutableList<Any> = ArrayList()
        val ids: MutableList<Any> = ArrayList()
        // Designs without images are skipped and only the first image of each is used. ids and
        // imageList stay index-aligned: 3 selected with one imageless gives 2 entries in each.
        for (i in designList!!.indices) {
            val newDesignModel = designList!![i]
            if (newDesignModel.image != null && newDesignModel.image.size > 0) {
                ids.add(newDesignModel.designId)
                imageList.add(newDesignModel.image[0])
            }
        }
        // Every selected design lacked images, so there is nothing to send.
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
            // Cast so the lists go through Intent extras as Serializable values.
            intent.putExtra("extra_list_data", imageList as java.io.Serializable)
            intent.putExtra("extra_data", ids as java.io.Serializable)
            startActivity(intent)
        }
    }

    override fun y0() {
        super.y0()
        // The selected action is cleared only when the share card is hidden.
        if (requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility == View.GONE) {
            selectedIndex = -1
        }
    }

    private fun showAddButton(isShow: Boolean) {
        Logger.log("isShow = " + isShow)
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    private fun showShareCard(isShow: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility =
            if (isShow) View.VISIBLE else View.GONE
        // The add button is hidden while the share card is showing, or whenever adding is not
        // allowed.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility =
            if (isShow || !canAdd) View.GONE else View.VISIBLE
    }

    // Shares either the checked designs or the design at selectedPosition.
    private fun showShareDialog(isMultiple: Boolean) {
        val shareList = ArrayList<DesignModel>()
        // Reset first and filled only when the dialog opens, so it stays empty when nothing is
        // selected.
        selectedDesigns = ArrayList()
        var hasSelection = false
        if (isMultiple) {
            shareList.addAll(designList!!)
            // The whole selected list is shared, but the dialog opens only if at least one entry
            // is checked.
            for (i in 0 until shareList.size) {
                if (shareList[i].isCheck) {
                    hasSelection = true
                    break
                }
            }
        } else {
            // Single mode takes the adapter row at selectedPosition, which must be a valid index.
            shareList.add(designAdapter!!.f()[selectedPosition] as DesignModel)
            hasSelection = true
        }
        if (hasSelection) {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.c(prev)
            }
            ft.addToBackStack(null)
            selectedDesigns = shareList
            // The third flag is true for a single design. The last is true only when selectedIndex
            // is 4.
            ShareDesignDialog.newInstance(designIds!!, shareList, !isMultiple, selectedIndex == 4)
                .show(M(), "dialog")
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
}
