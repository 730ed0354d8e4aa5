/*
 * Shows a full-screen dialog with a tab strip and a pager of share pages for a set of designs,
 * driven by four arguments written in newInstance and read back in onCreateView. setupTabs decides
 * the tabs from isSales and the placeorderonline can_add right. It then builds a
 * DesignPagerAdapter sized to that tab count and hands it the designs, ids and flags. Child pages
 * report back through notifyImagesSelected and notifyShareDesignIds, which forward to the
 * listeners taken from the parent fragment in onCreate or set through the setters; with no
 * listener, those calls do nothing.
 */
package com.fentador.designCatalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.utils.Utility
import java.util.ArrayList

class ShareDesignSalesListDialog : DialogFragment(), SwipeRefreshLayout.OnRefreshListener,
    TabLayout.OnTabSelectedListener {

    interface onShareImagesListener {
        fun onShareDesignIds(designIds: String)
    }

    /** onShareImagesListener for screens that take the ids as notifyShareDesignIds (their onShareDesignIds hands over to it). */
    interface ShareImagesListener : onShareImagesListener {
        fun notifyShareDesignIds(designIds: String)
    }

    /**
     * Set from the parent fragment in attachListeners or through setImagesListener, and a later
     * call replaces an earlier one.
     */
    private var listener: ImagesListener? = null
    private var shareListener: onShareImagesListener? = null


    private var pagerAdapter: DesignPagerAdapter? = null

    private var isDesignDetail = false
    private var isSales = false
    private var designIds = ""
    private var designs: ArrayList<DesignModel> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.share_design_sales_list_dialog, container, false)

        // Arguments must come from newInstance. The ids are stored with putSerializable and read
        // here with getString, which returns them because the stored value is a String.
        designs = arguments!!.getSerializable(KEY_LIST) as ArrayList<DesignModel>
        isDesignDetail = arguments!!.getBoolean(KEY_IS_DESIGN_DETAIL, false)
        designIds = arguments!!.getString(KEY_DESIGN_IDS)!!
        isSales = arguments!!.getBoolean(KEY_IS_SALES, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * Only logs the position, because page switching is handled by setupWithViewPager.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        Logger.logErrorTrace("tab tab.position  = ${tab.position}")
        when (tab.position) {
            0 -> {

            }
            1 -> {


            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        // Runs before any view exists, so only a parent fragment that implements a listener
        // interface gets wired. When the dialog is hosted directly by an activity, parentFragment
        // is null and nothing attaches.
        attachListeners(parentFragment)
    }

    fun dismissDialog() {
        dismiss()
    }

    fun notifyImagesSelected(listData: ArrayList<ImageModel>) {
        if (listener != null) {
            listener!!.onImagesSelected(listData)
        }
    }

    fun setImagesListener(listener: ImagesListener) {
        this.listener = listener
    }

    fun setShareImagesListener(listener: onShareImagesListener) {
        this.shareListener = listener
    }

    fun notifyShareDesignIds(designIds: String) {
        if (shareListener != null) {
            shareListener!!.onShareDesignIds(designIds)
        }
    }

    private fun attachListeners(fragment: Fragment?) {
        try {
            // The two checks are independent, so one fragment can fill both roles.
            if (fragment is ImagesListener) listener = fragment
            if (fragment is onShareImagesListener) shareListener = fragment
        } catch (e: Exception) {
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        val view = requireView()
        // Not sales gives one tab, and sales with the right gives one tab. Sales without the right
        // gives none, so the adapter count is 0 and the pager stays empty.
        if (!isSales) {
            view.findViewById<TabLayout>(R.id.tabLayout)
                .addTab(
                    view.findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.via_whatsapp))
                )
        }
        if (isSales && Utility.hasUserRight(
                "placeorderonline",
                "can_add"
            )
        ) {
            view.findViewById<TabLayout>(R.id.tabLayout)
                .addTab(
                    view.findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.fentador_web))
                )
        }

        // The adapter count and the off-screen limit both equal the tab count, so no page is
        // destroyed for being off screen.
        pagerAdapter = DesignPagerAdapter(
            childFragmentManager,
            view.findViewById<TabLayout>(R.id.tabLayout).getTabCount()
        )

        view.findViewById<ViewPager>(R.id.childViewpager).adapter = pagerAdapter

        view.findViewById<ViewPager>(R.id.childViewpager).offscreenPageLimit =
            view.findViewById<TabLayout>(R.id.tabLayout).getTabCount()

        // getItem reads these values when it builds a page, so they must be set before the pager
        // first requests one.
        pagerAdapter!!.setDesignIds(designIds)
        pagerAdapter!!.setDesigns(designs)
        pagerAdapter!!.setIsDesignDetail(isDesignDetail)
        pagerAdapter!!.setIsSales(isSales)

        view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the visible
        // labels come from DesignPagerAdapter rather than the strings added above. For a sales
        // dialog with the right, tabCount 1 picks the title at index 1.
        view.findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(view.findViewById<ViewPager>(R.id.childViewpager))
        val adapter = pagerAdapter
        if (adapter != null) {
            // The cached fragments are only type-checked; the new instances are not used
            adapter.getCachedFragment(view.findViewById<ViewPager>(R.id.childViewpager).currentItem) as ShareDesignFragment?
            ShareDesignFragment.newInstance(
                designs,
                isDesignDetail
            )
            adapter.getCachedFragment(view.findViewById<ViewPager>(R.id.childViewpager).currentItem) as ShareDesignWiseSalesFragment?
            ShareDesignWiseSalesFragment.newInstance(
                designIds,
                isDesignDetail
            )
        }
        view.findViewById<ViewPager>(R.id.childViewpager).currentItem = 0
    }


    override fun onRefresh() {

    }

    interface ImagesListener {
        fun onImagesSelected(selectedImages: ArrayList<ImageModel>)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        private const val KEY_LIST = "arg_list"

        private const val KEY_IS_DESIGN_DETAIL = "arg_is_design_detail"

        private const val KEY_DESIGN_IDS = "arg_design_ids"

        private const val KEY_IS_SALES = "arg_is_sales"

        /**
         * designImages must not be null. The list is stored as Serializable, and the ids go under
         * KEY_DESIGN_IDS for onCreateView to read.
         */
        fun newInstance(
            designIds: String,
            designImages: ArrayList<DesignModel>?,
            isDesignDetail: Boolean,
            isSales: Boolean
        ): ShareDesignSalesListDialog {
            val dialog = ShareDesignSalesListDialog()
            val b = Bundle()
            b.putSerializable(KEY_DESIGN_IDS, designIds)
            b.putSerializable(KEY_LIST, designImages!!)
            b.putBoolean(KEY_IS_DESIGN_DETAIL, isDesignDetail)
            b.putBoolean(KEY_IS_SALES, isSales)
            dialog.arguments = b
            return dialog
        }
    }
}
