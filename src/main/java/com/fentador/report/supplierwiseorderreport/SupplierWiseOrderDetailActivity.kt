/*
 * Shows one supplier's details above two tabbed pages of orders and lets the user filter them or
 * call the supplier. initViews must read the SupplierModel extra before bindHeader, since both
 * dereference it unchecked; it also builds the OrderPagerAdapter through which later code reaches
 * the shown SupplierWiseOrderReportFragment. Typed search text is debounced: scheduleSearch
 * restarts a java.util.Timer whose task returns to the UI thread and calls loadOrders on the page
 * captured at scheduling. When a call attempt fails, the number is stored and CALL_PHONE is
 * requested; the call is placed once permission is granted.
 */
package com.fentador.report.supplierwiseorderreport

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.digi.StringUtils
import com.google.android.material.tabs.TabLayout
import com.fentador.BaseToolbarActivity
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.model.SupplierModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.view.CircleImageView
import java.util.Timer
import java.util.TimerTask

class SupplierWiseOrderDetailActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener,
    OnSelectionListener {
    private var supplierModel: SupplierModel? = null
    /**
     * Set only when a call attempt fails, so the permission result knows which number to dial.
     */
    private var phoneNumber = ""
    /**
     * Last text seen from the search box, compared case-insensitively to skip repeats and cleared
     * when search closes.
     */
    private var searchText = ""
    /**
     * Replaced in scheduleSearch, since a cancelled java.util.Timer rejects new tasks.
     */
    private var searchTimer = Timer()

    /**
     * Created in initViews; the unchecked uses below assume onCreate has run.
     */
    private var pagerAdapter: OrderPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.customer_report_detail_activity)
        ButterKnife.bind(this)

        bindViews()
        bindSearchViews()
        setBackArrowIcon()
        hideRightMenu()
        bindErrorViews()
        setRightMenuVisible(true)
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)

        initViews()
    }

    private fun initViews() {
        // The extra must hold a SupplierModel; if it is absent, the non-null cast throws.
        supplierModel = intent.getSerializableExtra("extra_date") as SupplierModel
        setTitleText(supplierModel!!.supplierName)
        // Initializing the TabLayout
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)

        val tab1 = tabLayout.newTab()
        tab1.setText(getString(R.string.pending))
        tabLayout.addTab(tab1)

        val tab3 = tabLayout.newTab()
        tab3.setText(getString(R.string.completed))
        tabLayout.addTab(tab3)

        // Two tabs here, matching the two pages and titles OrderPagerAdapter can supply.
        val tabCount = tabLayout.tabCount
        pagerAdapter = OrderPagerAdapter(supportFragmentManager, tabCount)
        val view = findViewById<View>(R.id.vw_remain)
        val imgCall = view.findViewById<ImageView>(R.id.img_call)
        imgCall.visibility = View.VISIBLE

        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // With only two pages this keeps both attached once built, so getCachedFragment can also
        // find the hidden page.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        // Set TabSelectedListener
        tabLayout.addOnTabSelectedListener(this)

        // setupWithViewPager rebuilds the tab strip from the adapter's page titles, replacing the
        // tabs added above; the listener added before stays registered.
        tabLayout.setupWithViewPager(findViewById(R.id.viewpager))

        bindHeader()
    }

    private fun bindHeader() {
        val model = supplierModel!!

        val tfMedium = Typeface.createFromAsset(
            assets,
            getString(R.string.hind_vadodara_medium)
        )
        val hindMediumTypefaceSpan = CustomTypefaceSpan("", tfMedium)

        val view = findViewById<View>(R.id.vw_remain)
        val txtName = view.findViewById<com.digi.TextView>(R.id.txt_name)
        txtName.text = model.supplierName

        val txtContact = view.findViewById<com.digi.TextView>(R.id.txt_contact)
        txtContact.text = model.mobile

        val txtLocation = view.findViewById<com.digi.TextView>(R.id.txt_location)

        val location = resources.getString(R.string.location)
        txtLocation.text = TextUtils.concat(
            AppUtils.buildColoredSpan(
                this,
                location,
                R.color.content_text_color,
                null
            ),
            AppUtils.buildColoredSpan(
                this, if (StringUtils.isEmpty(model.cityName))
                    "-"
                else
                    model.cityName,
                R.color.colorAccent, hindMediumTypefaceSpan
            )
        )

        val txtOrder = view.findViewById<com.digi.TextView>(R.id.txt_order)
        txtOrder.visibility = View.VISIBLE

        txtOrder.text = TextUtils.concat(
            AppUtils.buildColoredSpan(
                this,
                resources.getString(R.string.pending) + ": ",
                R.color.content_text_color,
                null
            ),
            AppUtils.buildColoredSpan(
                this, if (StringUtils.isEmpty(model.pendingOrder))
                    "-"
                else
                    model.pendingOrder,
                R.color.colorAccent, hindMediumTypefaceSpan
            )
        )

        val imagePath = model.photo
        val imgUser = view.findViewById<CircleImageView>(R.id.img_user)
        AppUtils.loadImage(
            this,
            imagePath,
            imgUser,
            R.drawable.ic_blank_state_customers
        )
        val imgCall = view.findViewById<ImageView>(R.id.img_call)
        imgCall.setOnClickListener { callSupplier() }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onDestroy() {
        // Cancelling first stops a queued search task from posting a load after the activity is
        // gone.
        searchTimer.cancel()
        super.onDestroy()
    }

    /**
     * Swaps the toolbar for the search bar; the keyboard is hidden first, then shown again for the
     * focused search field.
     */
    override fun onRightMenuClick(v: View) {
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        AppUtils.showKeyboard(searchEdit, this)
    }

    override fun onSearchClosed() {
        super.onSearchClosed()
        val position = findViewById<ViewPager>(R.id.viewpager)!!
            .currentItem

        // Both pages are reloaded with empty search text, the one shown first: either may hold the
        // search's rows. A page not yet cached is skipped.
        searchText = ""
        (pagerAdapter!!.getCachedFragment(position) as SupplierWiseOrderReportFragment?)?.let {
            it.showLoading()
            it.loadOrders(searchText, null, null, true)
        }
        // Holds only because there are exactly two pages.
        val anotherPosition = if (position == 0) 1 else 0
        val fragment = pagerAdapter!!
            .getCachedFragment(anotherPosition) as SupplierWiseOrderReportFragment?
        if (fragment != null) {
            searchText = ""
            fragment.showLoading()
            fragment.loadOrders(searchText, null, null, true)
        }
    }

    /**
     * Returns the text unchanged in every branch. For example, after "ab", typing "AB" does
     * nothing; "a" or " " schedules an empty search, which reloads the unfiltered list; "abc"
     * schedules "abc". The stored searchText keeps any surrounding spaces.
     */
    override fun onSearchTextChanged(search: String): String {
        if (searchText.equals(search, ignoreCase = true))
            return search
        searchText = search

        if (StringUtils.isEmpty(search) || search.length <= 1) {
            if (search.trim { it <= ' ' }.length <= 1) {
                scheduleSearch("")
            }
            return search
        }
        scheduleSearch(search)
        return search
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Posted so the pager has moved to the newly selected page first.
        findViewById<ViewPager>(R.id.viewpager).post {
            val fragment = pagerAdapter!!.getCachedFragment(
                findViewById<ViewPager>(R.id.viewpager).currentItem
            ) as SupplierWiseOrderReportFragment?
            if (fragment == null)
                return@post

            // The newly shown page gets the current filter only while the search bar is open.
            if (searchLayout.visibility == View.VISIBLE) {
                scheduleSearch(searchText)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * Each call cancels the pending task, so typing "ab" and then "abc" within a second loads only
     * "abc", one second after the last change. The page shown now gets its loading state at once
     * and is the one loaded, even if the tab changes meanwhile.
     */
    private fun scheduleSearch(searchText: String) {
        searchTimer.cancel()
        searchTimer = Timer()

        val fragment = pagerAdapter!!
            .getCachedFragment(findViewById<ViewPager>(R.id.viewpager).currentItem) as SupplierWiseOrderReportFragment?
        fragment?.showLoading()

        searchTimer.schedule(
            RefreshTimerTask(
                this,
                fragment, searchText
            ), 1000 /* delay */
        )
    }

    /**
     * Timer tasks run on the timer's background thread, so run only hands a RefreshRunnable to the
     * UI thread, where the fragment may be touched. A null fragment makes the task do nothing, and
     * a null query loads as empty text.
     */
    private class RefreshTimerTask(
        private val activity: SupplierWiseOrderDetailActivity,
        private val fragment: SupplierWiseOrderReportFragment?,
        private val query: String?
    ) : TimerTask() {

        private inner class RefreshRunnable : Runnable {
            override fun run() {
                fragment?.loadOrders(query ?: "", null, null, true)
            }
        }

        override fun run() {
            activity.runOnUiThread(RefreshRunnable())
        }
    }

    /**
     * If callNumberWithCode returns false, the number is kept and a permission dialog is shown
     * with this activity as its OnSelectionListener, so the user's choice comes back through
     * onItemSelected.
     */
    fun callSupplier() {
        val model = supplierModel ?: return
        if (!AppUtils.callNumberWithCode(this, model.mobile)) {
            phoneNumber = model.mobile
            AppUtils.showPermissionDialog(
                this, getString(R.string.call_permission_title),
                getString(R.string.call_permission_desc), 0, this
            )
        }
    }

    override fun onItemSelected(position: Int) {
        requestCallPermission()
    }

    fun requestCallPermission() {
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), callPermissionRequestCode)
    }

    /**
     * Handles only this activity's call request: a grant dials the stored number, and any other
     * result shows a snackbar in lnr_main.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == callPermissionRequestCode) {
            // Exactly one permission was requested; an empty result, as from a cancelled request,
            // falls into the snackbar branch.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(phoneNumber)) {
                    AppUtils.callNumberWithCode(this, phoneNumber)
                }
            } else {
                val rl = findViewById<RelativeLayout>(R.id.lnr_main)
                AppUtils.showSnackbar(
                    this,
                    rl,
                    getString(R.string.call_permission),
                    "", 1, null,
                    false
                )
            }
        }
    }

    companion object {
        /**
         * Links the request in requestCallPermission to its result.
         */
        private const val callPermissionRequestCode = 33
    }
}
