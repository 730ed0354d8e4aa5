package com.fentador.newdashboard.fragment.designcatalog

import android.app.Dialog
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.a.a.c
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.fentador.OnDismissListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.DesignCatalogAdapter
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.RateUpdateDialog
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.designCatalog.ShareDesignSalesListDialog
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.DesignModel
import com.fentador.model.MenuModel
import com.fentador.model.OrderDesignModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class DesignCatalogueFragment : Fragment(), JobslipActionListener, SwipeRefreshLayout.OnRefreshListener,
    OnDismissListener, c.i, ImagePickListener,
    ShareDesignDialog.ResultListener, PrintQRDialogFragment.PrintCallback,
    DesignShareDialog.ShareImagesListener, DesignShareDialog.ImagesListener,
    ShareDesignSalesListDialog.ShareListener, DesignShareListener,
    RateUpdateDialog.OnRateUpdateListener, ShareMenuBottomSheet.ShareMenuListener, OnSelectionListener,
    DesignShareMenuSheet.MenuItemListener {

    private var orderDesigns: ArrayList<OrderDesignModel>? = null
    private var itemCount = 0
    private var canEdit = false
    private var canDelete = false
    private var canShare = false
    private var canAdd = false
    private var isLoading = false
    private var actionDone = false
    private var minPrice = 0.0
    private var maxPrice = 0.0
    private var designAdapter: DesignCatalogAdapter? = null
    private var dialog: Dialog? = null
    private var designs: ArrayList<DesignModel>? = null
    private var designList: ArrayList<DesignModel>? = null
    private var filteredDesigns: ArrayList<DesignModel>? = null
    private var selectedCount = 0
    private var selectedDesigns: ArrayList<DesignModel>? = null
    private val actionSheet: ShareMenuBottomSheet = ShareMenuBottomSheet()
    private var isSearchActive = false
    private var selectedIndex = -1
    private val clickListener = DesignShareMenuSheet()
    private var selectedPosition = 0

    companion object

    private fun clearSelection() {
        if (designAdapter != null) {
            designAdapter!!.v()
            designAdapter!!.c(false)
        }
    }

    /**
     * Maintain Scroll States
     */
    private fun setupScrollListeners() {
        txtScrollToTop.setOnClickListener {
            mRecyclerView?.h(0)
            txtScrollToTop.visibility = View.GONE
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any exception from scheduling is swallowed here and never leaves the scroll
                // callback.
                try {
                    // Only one delayed hide is pending at a time. The flag is cleared only inside
                    // the delayed block after the button is hidden, so while it stays set, later
                    // scroll stops schedule nothing.
                    if (!isScrollHideScheduled) {
                        if (newState == 0) {
                            val r = Handler()
                            r.removeCallbacksAndMessages(null)
                            isScrollHideScheduled = true
                            // Hide the scroll-to-top button ten seconds after scrolling stops
                            r.postDelayed({
                                // When activity is null or either k0() or p0() holds, nothing is
                                // touched and the flag stays set, so no later scroll stop
                                // schedules another hide.
                                if (activity == null || k0() || p0()) {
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
                // GridLayoutManager extends LinearLayoutManager, so this widening is valid, but
                // any other layout manager throws ClassCastException here.
                val layoutManager: LinearLayoutManager? = mRecyclerView!!.layoutManager as GridLayoutManager
                val firstVisibleItem = layoutManager?.H() ?: 0
                // The next page loads when J() equals the last index of designs, for example 19
                // with 20 loaded. isLoading keeps repeated scroll events from triggering it twice.
                if (!isLoading && layoutManager != null && layoutManager.J() == designs!!.size - 1) {
                    loadNextPage()
                }
                if (layoutManager != null) {
                    // The button is shown only during an active drag and hidden again once G()
                    // reports position 0.
                    if ((mRecyclerView!!.scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                                || recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING)
                        && firstVisibleItem < designs!!.size
                    ) {
                        txtScrollToTop.visibility = View.VISIBLE
                    } else if (layoutManager.G() == 0) {
                        txtScrollToTop.visibility = View.GONE
                    }
                }

                // dy of 0 leaves the add button as it is.
                if (dy > 0) {
                    fabAddDesign.c()
                } else if (dy < 0) {
                    fabAddDesign.b()
                }
            }
        })
    }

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
        // The error panel and the list are mutually exclusive: exactly one of them is visible.
        lnrError.visibility = if (designs!!.isNullOrEmpty()) View.VISIBLE else View.GONE
        mRecyclerView!!.visibility = if (designs!!.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Add stays hidden without the add right, or while the share card is showing.
        fabAddDesign!!.visibility = if (!canAdd || cardShareDesign.visibility != View.GONE)
            View.GONE else View.VISIBLE
    }

    private fun showMoreMenu() {
        if (clickListener != null && !clickListener.j0()) {
            clickListener.setListener(this)
            // The sheet instance is reused, and its menu is rebuilt on each show so that rights
            // changes apply.
            clickListener.menuList = buildMoreMenuItems()
            clickListener.a(activity!!.supportFragmentManager, "BottomSheet")
        } else {
            clickListener.Q0()
        }
    }

    private fun showRateSheet() {
        if (actionSheet != null && !actionSheet.j0()) {
            actionSheet.setListener(this)
            actionSheet.a(activity!!.supportFragmentManager, "BottomSheet")
        } else {
            actionSheet.Q0()
        }
    }

    private fun buildMoreMenuItems(): List<MenuModel> {
        val icons = intArrayOf(
            R.drawable.ic_qrcode,
            R.drawable.ic_indian_rupee, R.drawable.ic_delete,
            R.drawable.ic_share_design_history
        )
        val list = ArrayList<MenuModel>()
        // Titles, descriptions and icons are matched by index. icons has four entries, so a longer
        // title array throws ArrayIndexOutOfBoundsException.
        val titles = resources.getStringArray(R.array.more_menu_title)
        val desc = resources.getStringArray(R.array.more_menu_desc)
        // These locals shadow the fields and are read fresh from user rights on every build.
        val canEdit = AppUtils.hasUserRight("designcatalog", "can_edit")
        val canDelete = AppUtils.hasUserRight("designcatalog", "can_delete")
        for (i in titles.indices) {
            val model =
                MenuModel()
            model.title = titles[i]
            model.description = desc[i]
            model.icon = icons[i]
            // id is the index in the full array, so it stays stable when entries are dropped.
            // Without the delete right, ids run 0, 1, 3.
            model.id = i
            // Entries are filtered by comparing display text, so these strings must match the
            // array entries exactly.
            if (titles[i] == resources.getString(R.string.delete_designs)) {
                if (canDelete) list.add(model)
            } else if (titles[i] == resources.getString(R.string.update_rate)) {
                if (canEdit) list.add(model)
            } else list.add(model)
        }
        return list
    }

    private fun onPrintPressed() {
        if (canEdit || canShare || canDelete) {
            if (designAdapter != null) {
                val list = designAdapter?.data
                // The dialog opens only when the adapter holds exactly one design.
                if (list!!.size == 1) {
                    showDesignAddedDialog(activity)
                }
            }
        }
    }

    private fun selectAll() {
        val size = designAdapter!!.data.size
        if (size > 0) {
            // A non-empty list is replaced so that designs already selected are not added twice.
            if (designList != null && designList!!.size > 0) {
                this.designList = ArrayList<DesignModel>()
            }
            this.designAdapter!!.setInfoMode(true)
            for (i in 0 until size) {
                (designAdapter!!.data[i] as DesignModel).isCheck = true
                designList!!.add(designAdapter!!.data[i] as DesignModel)
            }
            // Every row counts as selected, for example 45 designs gives "Select Design (45)".
            selectedCount = designAdapter!!.data.size
            openDashboardPage("Select Design ($selectedCount)")
            this.designAdapter!!.notifyDataSetChanged()
        }
    }

    private fun drawLongPressTutorial() {
        img_design_drag.visibility = View.VISIBLE
        val sequence = TapTargetSequence(activity)
        val target = buildTapTarget(
            img_design_drag,
            getString(R.string.long_press_image),
            getString(R.string.long_press_image_desc),
            70
        )
        target.c(1)
        sequence.targets(target)
        sequence.listener(object : TapTargetSequence.Listener {
            override fun onSequenceFinish() {
                img_design_drag.visibility = View.GONE
                // Only a finished tutorial reapplies the filter. Cancelling just hides the image.
                onFilterChanged()
            }

            override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
                Log.d("TapTargetView", "Clicked on " + lastTarget.b())
            }

            override fun onSequenceCanceled(lastTarget: TapTarget) {
                img_design_drag.visibility = View.GONE
            }
        })
        sequence.start()
    }

    private fun drawShareTutorial() {
        val sequence = TapTargetSequence(activity)
        val target = buildTapTarget(
            txtShare,
            getString(R.string.design_shared),
            getString(R.string.share_design_mesg_hint),
            50
        )
        target.c(1)
        sequence.targets(target)
        sequence.listener(object : TapTargetSequence.Listener {
            override fun onSequenceFinish() {
                // Finishing and cancelling leave the same state. Only finishing logs the analytics
                // event.
                PrefsStore.setBoolean("key_design_first_share", true)
                canEdit = false
                isFilterApplied = false
                setUpdateFlag(false)
                canDelete = false
                AppUtils.logEventWithParam(
                    N(), "first_share_design",
                    "Share pop for first design added", "on share button click"
                )
                clearSelection()
            }

            override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
                Log.d("TapTargetView", "Clicked on " + lastTarget.b())
            }

            override fun onSequenceCanceled(lastTarget: TapTarget) {
                PrefsStore.setBoolean("key_design_first_share", true)
                canEdit = false
                isFilterApplied = false
                setUpdateFlag(false)
                canDelete = false
                clearSelection()
            }
        })
        sequence.start()
    }

    private fun showEmptyState() {
        lnrTutorials.visibility = View.VISIBLE
        lnrError.visibility = View.VISIBLE
        showErrorState(
            getString(R.string.welcome),
            getString(R.string.your_designs_will_appear_here) + "\n" + getString(R.string.no_design_mesg),
            R.drawable.ic_design_catalogue_blankstate,
            activity!!.getString(R.string.add_new_design)
        )
        // Unlike refreshViews, this depends only on the add right.
        fabAddDesign.visibility = if (!canAdd) View.GONE else View.VISIBLE
        refreshDesignCount()
    }

    private fun syncSelectedDesigns() {
        if (designAdapter != null && designAdapter!!.data != null
            && designList != null
        ) {
            for (i in 0 until designAdapter!!.data.size) {
                val designModel = designAdapter!!.data[i] as DesignModel
                for (model in designList!!) {
                    // Ids are matched ignoring case, and the first match wins. The adapter slot
                    // receives the instance from designList, so its check state carries over.
                    if (model.designId.equals(designModel.designId, ignoreCase = true)) {
                        designAdapter!!.data[i] = model
                        break
                    }
                }
            }
            designAdapter!!.notifyDataSetChanged()
        }
    }

    private fun showShareDialog() {
        this.selectedDesigns = ArrayList<DesignModel>()
        // addAll copies the list but not the models, so check flags stay shared with designList.
        this.selectedDesigns!!.addAll(designList!!)

        var isChecked = false
        for (o in selectedDesigns!!) {
            if (o.isCheck == true) {
                isChecked = true
                break
            }
        }

        if (isChecked) {
            // Up to 30 selected designs are allowed, and 31 or more are refused unless actionDone
            // is set. With nothing checked, nothing happens.
            if (selectedCount > 30 && !actionDone) {
                AppUtils.showSnackbar(
                    activity, relMain,
                    getString(R.string.maximum_design_limit_thirty), "", 3, null, false
                )
            } else {
                // selectedIndex 3 makes setDesignDetail receive true. refreshViews resets it to
                // -1.
                selectedIndex = 3
                val newInstance = ShareDesignDialog.newInstance(selectedDesigns, false)
                newInstance.setListener(this)
                newInstance.setDesignDetail(selectedIndex == 3)
                newInstance.a(activity!!.supportFragmentManager, "dialog")
            }
        }
    }

}
