/*
 * Shows a store as three pages (home, categories, all products) in a child ViewPager driven by a
 * TabLayout, and keeps a saved-in-cart count for it. onViewCreated reads the store URL. A
 * non-empty URL builds the tabs and pager and calls initFromIntent, while an empty one shows a
 * blank or error panel instead. It runs in two modes picked by the key_is_whitelabel_app
 * preference. In white-label mode the ids and URL come from preferences and the host is cast to
 * DashBoardWhiteLabelActivity; otherwise they come from intent extras and the host is cast to
 * ConnectionDesignSharedActivity. Tab changes, searches and a successful return from the preview
 * order screen look up the current page's fragment and ask it to load or reload.
 * fetchTotalSavedInCart updates the count and the host's badge and can then open the preview order
 * screen, whose result comes back through onActivityResult.
 */
package com.fentador.connection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.digi.StringUtils
import com.google.android.material.tabs.TabLayout
import com.fentador.DashBoardWhiteLabelActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponse
import com.fentador.model.ConnectionResponseSetting
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.fentador.yourstore.YourStoreActivity
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.msq_list_fragment.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered as the TabLayout's listener in onViewCreated; only onTabSelected acts, and the
 * unselect and reselect callbacks are empty.
 */
class YourStoreFragment : Fragment(), TabLayout.OnTabSelectedListener {
    /**
     * Index of the selected tab: 0 home, 1 categories, 2 all products. Only onTabSelected changes
     * it, so it stays 0 until a tab is selected.
     */
    private var tabPosition: Int = 0
    private var pagerAdapter: ConnectionPagerAdapter? = null

    /**
     * customerId and agentId are set only by initFromIntent, to an empty string when the extra or
     * preference is missing. When both are empty, fetchTotalSavedInCart does nothing.
     */
    private var customerId: String? = null
    private var agentId: String? = null
    /**
     * Copied from the extra_show intent extra and passed unchanged to the preview order screen.
     */
    private var showExtra = false
    /**
     * When true, openPreviewOrder returns without opening the screen; it is set from
     * AppUtils.isWhitelabelUnverified in initFromIntent.
     */
    private var blockedUser = false

    /**
     * Set in onViewCreated before the other steps read it. It decides which host activity type the
     * unguarded casts expect, so a host of the other type ends in a ClassCastException.
     */
    private var whiteLabelApp = false
    /**
     * Cart count. It starts from the extra_count extra and is replaced by save_design_count from
     * each successful fetchTotalSavedInCart reply; getCartCount and getCartInfo return it.
     */
    private var totalWishListItem = 0
    /**
     * Read from the extra_profile_id extra and replaced from preferences in white-label mode.
     * onViewCreated picks the agent wording when it is 4, and openPreviewOrder sends it both as
     * extra_profile_id and as connected_org_id.
     */
    private var profileId = 0

    // Request code used when opening the preview order screen
    private val requestCode = 1010

    /**
     * An empty URL means onViewCreated skips the tabs, and the pager adapter stays null. The URL
     * is also sent with the cart count request and the preview order intent.
     */
    private var storeUrl = ""
    /**
     * Last text given to applySearch; outside white-label mode, onTabSelected reapplies it to the
     * newly selected page when it is not empty.
     */
    private var searchText = ""

    fun getTabPosition(): Int {
        return tabPosition
    }

    fun isWhiteLabelApp(): Boolean {
        return whiteLabelApp
    }

    /**
     * Asks for the cart count with the preview flag set, so the preview order screen opens once a
     * count arrives.
     */
    fun refreshCartTotal() {
        fetchTotalSavedInCart(true)
    }

    /**
     * Stores the new index, lets the host react, then asks the page for that index to load. In
     * white-label mode the tab is persisted and refreshCurrentTab runs too; otherwise the share
     * action shows on every tab but the first.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        tabPosition = tab.position
        if (whiteLabelApp) {
            (activity as DashBoardWhiteLabelActivity).persistTab(tabPosition)
            refreshCurrentTab()
        } else {
            (activity as ConnectionDesignSharedActivity).setShareVisible(tabPosition != 0)
        }

        // A pending search is re-run so the newly shown page matches the search text; applySearch
        // does nothing on the home page.
        if (!whiteLabelApp) {
            if (!StringUtils.isEmpty(searchText)) {
                applySearch(searchText)
            }
        }

        // The cart action shows only when the host's cartCount is above zero: 0 hides it and 2
        // shows it.
        if (tabPosition == 0) {
            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
            }
            // The cast relies on the pager's current item being the page for tabPosition. A null
            // result, or a fragment whose view is not created yet, is skipped.
            val homeFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreHomeFragment?
            if (homeFragment != null && homeFragment.view != null) {
                homeFragment.loadIfIdle()
            }
        } else if (tabPosition == 1) {
            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
            }
            val categoriesFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreCategoriesFragment?
            if (categoriesFragment != null && categoriesFragment.view != null) {
                categoriesFragment.loadMoreIfIdle()
            }
        } else if (tabPosition == 2) {
            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
            }
            // Only the products tab refreshes the host's cart badge on selection.
            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).updateCartBadge()
            }
            val productsFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreProductListFragment?
            if (productsFragment != null && productsFragment.view != null) {
                productsFragment.loadIfNeeded()
            }
        }
    }


    override fun onTabUnselected(tab: TabLayout.Tab) {

    }


    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    fun resetSearchState() {

    }

    /**
     * Numbers at or past the tab count are ignored, as is any call while tabLayout is null; with
     * three tabs, 3 does nothing. select() reaches onTabSelected only when the tab changes, so
     * refreshCurrentTab is called here to refresh the page when the same tab is chosen again.
     */
    fun selectTab(tabNumber: Int) {
        if (tabLayout != null) {
            if (tabNumber < tabLayout.getTabCount()) {
                val tab = tabLayout.getTabAt(tabNumber)
                tab!!.select()
                refreshCurrentTab()
            }
        }
    }

    /**
     * Acts only in white-label mode. Unlike onTabSelected it uses !! on the page fragment, so the
     * fragment for the current page must already exist when it runs.
     */
    private fun refreshCurrentTab() {
        if (whiteLabelApp) {
            if (tabPosition == 0) {
                val homeFragment2 = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                        as ConnectionYourStoreHomeFragment?
                if (homeFragment2!!.view != null) {
                    homeFragment2.showTab()
                }
            } else if (tabPosition == 1) {
                val categoriesFragment2 = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                        as ConnectionYourStoreCategoriesFragment?
                if (categoriesFragment2!!.view != null) {
                    categoriesFragment2.openCategoryTab()
                }
            } else if (tabPosition == 2) {
                Logger.logErrorTrace("totalWishListItem = $totalWishListItem")
                val products2 = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                        as ConnectionYourStoreProductListFragment?
                if (products2!!.view != null) {
                    products2.selectTab()
                }
            }
        }
    }

    /**
     * Reads ids and flags from the host's intent, using an empty string for any missing string
     * extra. It must run after the pager adapter is set, because it then loads the current page
     * like onTabSelected does. It ends with a count fetch that does not open the preview.
     */
    private fun initFromIntent() {

        customerId = if (activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) != null)
            activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId)
        else
            ""


        agentId = if (activity!!.intent.getStringExtra("extra_agent_id") != null)
            activity!!.intent.getStringExtra("extra_agent_id")
        else
            ""

        blockedUser = AppUtils.isWhitelabelUnverified()

        showExtra = activity!!.intent.getBooleanExtra("extra_show", false)

        val customerTypeId = if (activity!!.intent.getStringExtra("extra_id") != null)
            activity!!.intent.getStringExtra("extra_id")
        else
            ""

        totalWishListItem = activity!!.intent.getIntExtra("extra_count", 0)

        // In white-label mode, preferences replace the ids, the store URL and profileId read
        // earlier, whatever the intent carried.
        if (whiteLabelApp) {
            agentId = PrefsStore.getString2("agent_org_id", "")
            val connectedId: String = PrefsStore.getString2("connected_org_id", "")
            customerId = PrefsStore.getString2("customer_org_id", "")
            storeUrl = PrefsStore.getString2("org_url", "")
            profileId = PrefsStore.getInt2("profile_id", 0)
        }

        if (tabPosition == 0) {
            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
            }

            val homeFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreHomeFragment?
            if (homeFragment != null && homeFragment.view != null) {
                homeFragment.loadIfIdle()
            }
        } else if (tabPosition == 1) {
            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
            }

            val categoriesFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreCategoriesFragment?
            if (categoriesFragment != null && categoriesFragment.view != null) {
                categoriesFragment.loadMoreIfIdle()
            }
        } else if (tabPosition == 2) {
            Logger.logErrorTrace("totalWishListItem = $totalWishListItem")

            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
            }

            if (!whiteLabelApp) {
                (activity as ConnectionDesignSharedActivity).updateCartBadge()
            }

            val productsFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreProductListFragment?
            if (productsFragment != null && productsFragment.view != null) {
                productsFragment.loadIfNeeded()
            }
        }

        // false keeps the preview order screen closed, so only the count and the badge update.
        fetchTotalSavedInCart(false)
    }

    /**
     * Starts PreviewOrderConnectionActivity with a ConnectionResponse built from empty values and
     * then given the current ids. It uses requestCode so onActivityResult can pick out its result.
     * It returns without opening anything when AppUtils.handleExpiredUser returns true or the user
     * is blocked.
     */
    private fun openPreviewOrder() {

        if (AppUtils.handleExpiredUser(activity!!)) {
            return
        }

        if (blockedUser) {
            return
        }

        val intent = Intent(activity!!, PreviewOrderConnectionActivity::class.java)
        val connData = ConnectionResponse(ConnectionResponseSetting(), 0, "", "", "", "", "", "", "", "", designInfoList = ArrayList())
        // customerId is set only in initFromIntent, so this !! throws if that has not run yet.
        connData.customer_org_id = customerId!!
        connData.agent_org_id = agentId.toString()
        // connected_org_id carries profileId as text: 3 becomes "3".
        connData.connected_org_id = profileId.toString()

        intent.putExtra("extra_profile_id", profileId)
        connData.order_share_master_id = ""

        intent.putExtra("extra_data", connData)
        intent.putExtra("extra_show", showExtra)
        intent.putExtra("extra_public_flow_design", false)
        intent.putExtra("extra_profile_id", profileId)
        intent.putExtra("extra_is_from_store", true)
        intent.putExtra("extra_your_store_url", storeUrl)
        intent.putExtra("CALL_API", true)

        startActivityForResult(intent, requestCode)

    }

    /**
     * Inflates msq_list_fragment; the synthetic view references used in the other methods come
     * from this layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.msq_list_fragment, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The intent URL is read first and, in white-label mode, replaced by the org_url
        // preference just below.
        storeUrl = if (activity!!.intent.getStringExtra("extra_your_store_url") != null)
            activity!!.intent.getStringExtra("extra_your_store_url")!!
        else
            ""

        profileId = activity!!.intent.getIntExtra("extra_profile_id", 0)

        // whiteLabelApp must be set here, before initFromIntent and bindCardClicks read it.
        whiteLabelApp = PrefsStore.getBoolean2("key_is_whitelabel_app", false)

        if (whiteLabelApp) {
            storeUrl = PrefsStore.getString2("org_url", "")
            if (AppUtils.isOfflineMode()) {
                imv_logo_second.setVisibility(View.VISIBLE)
            }
        }
        // With a URL, the three tabs are built. Their count sizes the adapter and the offscreen
        // page limit, so all three pages stay alive once created.
        if (storeUrl.length > 0) {

            tabLayout.addTab(tabLayout.newTab().setText("Home"))
            tabLayout.addTab(tabLayout.newTab().setText("Categories"))
            tabLayout.addTab(tabLayout.newTab().setText("All Products"))

            lnr_tabLayout.setVisibility(if (whiteLabelApp) View.GONE else View.VISIBLE)

            val tabCount = tabLayout.getTabCount()
            pagerAdapter = ConnectionPagerAdapter(childFragmentManager, tabCount)
            childViewpager.setAdapter(pagerAdapter)
            childViewpager.offscreenPageLimit = tabLayout.tabCount
            tabLayout.addOnTabSelectedListener(this)
            tabLayout.setupWithViewPager(childViewpager)

            // Runs after the adapter is set, because it looks up the current page fragment through
            // pagerAdapter.
            initFromIntent()

            if (whiteLabelApp) {
                lnr_blank.setVisibility(View.GONE)
                (activity as DashBoardWhiteLabelActivity).setBottomBarVisible(true)
            }
        } else {
            // Without a URL no adapter is made, so pagerAdapter stays null; onActivityResult
            // checks for that and returns.
            if (whiteLabelApp) {
                lnr_blank.setVisibility(View.VISIBLE)
                txt_mesg.text = activity!!.getString(R.string.blank_state_online_store_msg)
                (activity as DashBoardWhiteLabelActivity).setBottomBarVisible(false)
            } else {
                lnr_error.setVisibility(View.VISIBLE)
                btn_try.setVisibility(View.GONE)
                txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_your_store_blank_state, 0, 0)
                // profileId 4 picks the agent wording; any other value picks the supplier wording.
                if (profileId == 4) {
                    txt_error.text = String.format(getString(R.string.not_activated_online_store_msg), getString(R.string.agent))
                } else {
                    txt_error.text = String.format(getString(R.string.not_activated_online_store_msg), getString(R.string.supplier))
                }
                // On the home's Store tab (not a connection's store) the own online store is run
                // from YourStoreActivity.
                if (activity !is ConnectionDesignSharedActivity) {
                    txt_error.text = getString(R.string.online_store)
                    btn_try.text = getString(R.string.open_your_online_store)
                    btn_try.setVisibility(View.VISIBLE)
                    btn_try.setOnClickListener { startActivity(Intent(activity, YourStoreActivity::class.java)) }
                }
            }

            if (AppUtils.isOfflineMode()) {
                imv_logo_second.setVisibility(View.VISIBLE)
            }
        }

        // Called on both paths, but it only sets listeners in white-label mode.
        bindCardClicks()
    }

    /**
     * Each card passes its own view id to the host's onMenuItemSelected; the is check skips the
     * click when the host is another activity type.
     */
    private fun bindCardClicks() {
        if (whiteLabelApp) {
            card_sales_order.setOnClickListener {
                if (activity is DashBoardWhiteLabelActivity) {
                    (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_sales_order.id)
                }
            }

            card_delivery_challan.setOnClickListener {
                if (activity is DashBoardWhiteLabelActivity) {
                    (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_delivery_challan.id)
                }
            }
            card_sales_return.setOnClickListener {
                if (activity is DashBoardWhiteLabelActivity) {
                    (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_sales_return.id)
                }
            }
            card_contact_us.setOnClickListener {
                if (activity is DashBoardWhiteLabelActivity) {
                    (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_contact_us.id)
                }
            }
        }
    }

    /**
     * Saves the text for later tab switches, then restarts the current page's load with it and the
     * flag set to true. The home page (tab 0) ignores searches, and the !! calls need the page
     * fragment to exist.
     */
    fun applySearch(strSearch: String) {
        searchText = strSearch
        if (tabPosition == 1) {
            val categoriesFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreCategoriesFragment?
            if (categoriesFragment!!.view != null) {
                categoriesFragment.showLoading()
                categoriesFragment.loadCategories(strSearch, null, null, true)
            }
        } else if (tabPosition == 2) {
            Logger.logErrorTrace("totalWishListItem = $totalWishListItem")
            val productsFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                    as ConnectionYourStoreProductListFragment?
            if (productsFragment!!.view != null) {
                productsFragment.showLoadingState()
                productsFragment.loadProducts(strSearch, null, null, true)
            }
        }
    }

    /**
     * Asks the API for the saved-in-cart count of this customer and agent at storeUrl. Nothing
     * happens when both ids are empty, when the call reports an error, or when the fragment has
     * lost its activity by the time the reply comes. A null argument throws once a count arrives,
     * since it is read with !!.
     */
    fun fetchTotalSavedInCart(isNeedToCallPreviewOrder: Boolean?) {
        if (StringUtils.isEmpty(customerId) && StringUtils.isEmpty(agentId)) {
            return
        }

        val params = JsonObject()
        params.addProperty("customer_id", customerId)
        params.addProperty("agent_org_id", agentId)

        ApiClient.enqueue("getTotalSavedINCartAPI",
                JobCardApplication.getApiClient().getTotalSavedINCartAPI(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), storeUrl, params),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        if (error != null) {
                            return
                        }
                        if (activity == null) {
                            return
                        }
                        if (response != null && response.data != null) {
                            Logger.logError("response", " = $response")

                            try {
                                // response.data is turned into a string and parsed again, so a
                                // body that is not a JSON object lands in the JSONException branch
                                // and changes nothing.
                                val responseData = JSONObject(response.data!!.toString())

                                // Without save_design_count, the count, the badge and the preview
                                // all stay as they are; optInt reads a non-numeric value as 0.
                                if (responseData.has("save_design_count")) {
                                    totalWishListItem = responseData.optInt("save_design_count")
                                    if (!whiteLabelApp)
                                        (activity as ConnectionDesignSharedActivity).cartCount = (totalWishListItem)
                                    if (!whiteLabelApp) {
                                        (activity as ConnectionDesignSharedActivity).updateCartBadge()
                                    }
                                    // The preview opens only after the count arrives, so
                                    // refreshCartTotal shows the screen with a fresh count.
                                    if (isNeedToCallPreviewOrder!!) {
                                        openPreviewOrder()
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }
                })
    }

    /**
     * Acts only on RESULT_OK for the requestCode used by openPreviewOrder and ignores other
     * results. It refetches the count, then reloads the current page with an empty search.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            fetchTotalSavedInCart(false)
            // pagerAdapter is null when onViewCreated found no store URL.
            if (pagerAdapter == null)
                return

            if (tabPosition == 0) {
                if (!whiteLabelApp) {
                    (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
                }

                val homeFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                        as ConnectionYourStoreHomeFragment?
                if (homeFragment != null && homeFragment.view != null) {
                    homeFragment.loadTopCategoriesTop("", null, null, true)
                }
            } else if (tabPosition == 1) {
                if (!whiteLabelApp) {
                    (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
                }

                val categoriesFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                        as ConnectionYourStoreCategoriesFragment?
                if (categoriesFragment != null && categoriesFragment.view != null) {
                    categoriesFragment.loadCategories("", null, null, true)
                }
            } else if (tabPosition == 2) {
                if (!whiteLabelApp) {
                    (activity as ConnectionDesignSharedActivity).setRightMenuVisible((activity as ConnectionDesignSharedActivity).cartCount > 0)
                }

                if (!whiteLabelApp) {
                    (activity as ConnectionDesignSharedActivity).updateCartBadge()
                }

                val productsFragment = pagerAdapter!!.getExistingFragment(childViewpager.currentItem)
                        as ConnectionYourStoreProductListFragment?
                if (productsFragment != null && productsFragment.view != null) {
                    productsFragment.loadProducts("", null, null, true)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** The names DashBoardActivity (store tab) calls: the open tab reloaded, the cart opened, the cart's count and badge text. */
    fun reload() = refreshCurrentTab()

    /**
     * Same as refreshCartTotal: if the ids are set, the preview order screen opens after the count
     * is fetched.
     */
    fun onActionClick() = refreshCartTotal()

    fun getCartCount(): Int = totalWishListItem

    /**
     * Count as decimal text: 12 gives "12".
     */
    fun getCartInfo(): String = totalWishListItem.toString()
}
