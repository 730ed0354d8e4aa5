package com.fentador.newdashboard.fragment.designcatalog

import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.DesignCatalogAdapter
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.DiscountSelector
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.designCatalog.ShareDesignSalesListDialog
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.fragment_design_catalogue.*

class DesignCatalogueFragment : Fragment(),
    JobslipActionListener,
    SwipeRefreshLayout.OnRefreshListener,
    OnDismissListener,
    c_2.i_2,
    ImagePickListener,
    ShareDesignDialog.ResultListener,
    PrintQRDialogFragment.PrintCallback,
    ShareDesignSalesListDialog.ShareImagesListener,
    ShareDesignSalesListDialog.ImagesListener,
    DesignShareDialog.ShareListener,
    DesignShareListener,
    DiscountSelector.RateListener,
    ShareMenuBottomSheet.ShareMenuListener, OnSelectionListener, DesignShareMenuSheet.MenuItemListener {

    companion object

    private var currentPage = 0
    private var importPending = false
    private var isLoading = false
    private var canAdd = false

    fun loadDesigns(strSearch: String?, isFromSearch: Boolean) {
        // The whole load runs only while importPending is set and the host activity is neither
        // finishing nor destroyed; otherwise the call does nothing.
        if (importPending && !activity!!.isFinishing && !activity!!.isDestroyed) {

            if (isFromSearch) {
                // A new search restarts paging from the first page instead of appending to the
                // current one.
                currentPage = 0
            }
            isLoading = true
            swipeLayout!!.setRefreshing(false)
            lnrError.visibility = View.GONE
            val title = getString(R.string.no_design_found)
            val msg = getString(R.string.no_design_mesg)
            val button = activity!!.getString(R.string.add_new_design)
            // Sets a default empty state before the query; the posted block below replaces it once
            // results are known.
            showErrorState(title, msg, R.drawable.ic_design_catalogue_blankstate, button)
            // The spinner is requested only for a search, and only if it is not already visible.
            setLoading(isFromSearch && progress!!.visibility == View.GONE)
            // Unset preferences read as 0 for both sort order and image-type filter.
            val sortBy: Int = com.fentador.utils.PrefsStore.getIntOrZero("key_sort_design")
            val designImgType: Int = com.fentador.utils.PrefsStore.getIntOrZero("key_filter_type")
            try {
                if (activity == null || AppUtils.isFragmentInvalid(this)) {
                    return
                }
                // Handler() posts to the calling thread's looper, so the query and list update run
                // after this method returns, after onSearchUpdated() and updateCount() below.
                Handler().post {
                    val arrNew = JobCardApplication.database.queryDesigns(strSearch, totalCount, sortBy, designIds, filterId, designImgType, minRate, maxRate, isUnspecificFilter, false, false)
                    for (i in arrNew.indices) {
                        val designModel = arrNew[i]
                        // The first image name becomes imgUrl; designs with no images keep their
                        // current imgUrl.
                        if (designModel.image != null && designModel.image.size > 0) {
                            designModel.imgUrl = designModel.image[0].imageName
                        }
                        // Design ids are compared case-insensitively. These passes only ever set
                        // check to true, so an earlier mark is never cleared.
                        if (orderDesignList != null) {
                            var j = 0
                            val size1 = orderDesignList!!.size
                            while (j < size1) {
                                val number = orderDesignList!![j]
                                if (number.designId.equals(designModel.designId, ignoreCase = true)) {
                                    arrNew[i].check = true
                                }
                                j++
                            }
                        }

                        // packDesignList is consulted only when designIdList is null.
                        if (designIdList != null) {
                            var j = 0
                            val size1 = designIdList!!.size
                            while (j < size1) {
                                val number = designIdList!![j]
                                if (number.equals(designModel.designId, ignoreCase = true)) {
                                    arrNew[i].check = true
                                }
                                j++
                            }
                        } else if (packDesignList != null) {
                            var j = 0
                            val size1 = packDesignList!!.size
                            while (j < size1) {
                                val number = packDesignList!![j]
                                if (number.designId.equals(designModel.designId, ignoreCase = true)) {
                                    arrNew[i].check = true
                                }
                                j++
                            }
                        }
                    }
                    // The fragment may have gone invalid while the runnable was queued, so this is
                    // checked again before touching views.
                    if (AppUtils.isFragmentInvalid(this)) {
                        return@post
                    }
                    Logger.logErrorTrace("page = $totalCount")
                    // The first load creates the adapter around designs. Later loads either
                    // replace the list (search) or append a page.
                    if (adapter == null && activity != null) {
                        designs!!.addAll(arrNew)
                        adapter = DesignCatalogAdapter(this@DesignCatalogueFragment.activity, designs, isShareMode)
                        mRecyclerView!!.adapter = adapter
                        adapter!!.a(this, mRecyclerView)
                        adapter!!.c(true)
                        adapter!!.isFilterState = isFilterApplied
                        // isFilterEnabled() is called while totalCount exceeds what is loaded;
                        // otherwise u() is called.
                        if (totalCount > designs!!.size) {
                            isFilterEnabled()
                        } else {
                            adapter!!.u()
                        }
                    } else {
                        if (isFromSearch) {
                            adapter!!.f().clear()
                            designs!!.clear()
                            designs!!.addAll(arrNew)
                            adapter!!.a(arrNew)
                        } else {
                            adapter!!.a(arrNew as Collection<DesignModel>)
                            // After appending, designs is re-synced from the adapter's own list so
                            // both hold the same items.
                            setDesigns(adapter?.f() as ArrayList<DesignModel>)
                        }
                        if (totalCount > designs!!.size) {
                            isFilterEnabled()
                        } else {
                            adapter!!.u()
                        }
                    }
                    canDelete = false
                    if (progress != null) {
                        progress!!.visibility = View.GONE
                    }
                    isLoading = false
                    // Only the empty-state text is chosen here; whether the panel shows is decided
                    // further down.
                    if (!StringUtils.isEmpty(strSearch)) {
                        showErrorState(getString(R.string.no_design_available), getString(R.string.design_not_available_msg), R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                    } else if (StringUtils.isEmpty(this.filterId) && !this.isUnspecificFilter && !isPendingDelete) {
                        if (isFabVisible) {
                            showErrorState(getString(R.string.welcome), getString(R.string.your_designs_will_appear_here) + "\n" + getString(R.string.no_design_mesg), R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                        } else {
                            showErrorState(getString(R.string.no_design_found), getString(R.string.no_design_mesg), R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                        }
                    } else {
                        showErrorState(getString(R.string.no_design_available), "", R.drawable.ic_design_catalogue_blankstate, activity!!.getString(R.string.add_new_design))
                    }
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
                        // The flag is stored the first time the tutorials end up hidden. From then
                        // on the first branch above keeps them hidden for good. For example,
                        // loading 3 designs hides them, and deleting back to 1 design does not
                        // bring them back.
                        PrefsStore.setBoolean("key_added_more_than_3_designs", lnrTutorials.visibility == View.GONE)
                    }

                    // The error panel is hidden only when isExpandedCheck is set and at least one
                    // design is loaded.
                    lnrError.visibility = if (isExpandedCheck && designs!!.size > 0) View.GONE else View.VISIBLE
                    mRecyclerView!!.visibility = if (designs!!.size > 0) View.VISIBLE else View.GONE
                    // The add button shows only if isFilterEnabledCheck is set and the share card
                    // is gone.
                    fabAddDesign!!.visibility = if (!isFilterEnabledCheck || cardShareDesign.visibility != View.GONE) View.GONE else View.VISIBLE
                }

                onSearchUpdated()

                updateCount()

                // hide fab if the user may not add designs
                canAdd = AppUtils.hasUserRight("designcatalog", "can_add")
                if (!canAdd) {
                    fabAddDesign!!.visibility = View.GONE
                }
            } catch (sae: Exception) {
            }
        }
    }

}
