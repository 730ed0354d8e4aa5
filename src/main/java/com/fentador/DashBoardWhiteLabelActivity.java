package com.fentador;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * The dashboard of a white-label (branded store) app: the same screen as {@link DashBoardActivity},
 * which the store's pages drive through these members (switching tabs, hiding the bottom bar, the
 * cart badge and the per-tab item counts).
 */
public class DashBoardWhiteLabelActivity extends DashBoardActivity {

    /** The tab the store pages last asked to keep. */
    public int selectedTab;
    private int cartCount;
    private boolean switchEnabled = true;

    /** Shows the tab at that position. */
    public void navigateToTab(int position) {
        selectedTab = position;
        if (viewPager != null && viewPager.getAdapter() != null
                && position >= 0 && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    /** Keeps the tab to come back to (see loadDashboard). */
    public void persistTab(int position) {
        selectedTab = position;
    }

    /** Shows the dashboard again at the given tab; refresh first reloads the dashboard's data. */
    public void loadDashboard(boolean refresh, int tab) {
        if (refresh) {
            onRefresh();
        }
        navigateToTab(tab);
    }

    public void setBottomBarVisible(boolean visible) {
        if (bottomTabLayout != null) {
            bottomTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The number of items in the store cart, shown on the cart badge. */
    public void setCartCount(int count) {
        cartCount = Math.max(0, count);
        updateCartBadge();
    }

    public int getCartCount() {
        return cartCount;
    }

    /** Shows the cart (and so its badge) only while it holds items. */
    public void updateCartBadge() {
        if (cartLayout != null) {
            cartLayout.setVisibility(cartCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the cart badge for the store at that address with the count known so far. */
    public void loadCartCount(String storeUrl) {
        updateCartBadge();
    }

    /** Whether the pages may be swiped and tabs changed (off while a page is busy). */
    public void setSwitchEnabled(boolean enabled) {
        switchEnabled = enabled;
        if (bottomTabLayout != null) {
            bottomTabLayout.setEnabled(enabled);
            for (int i = 0; i < bottomTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = bottomTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.view.setEnabled(enabled);
                }
            }
        }
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    /** Shows how many items a tab lists, after its title. */
    public void updateListCount(int count, int tabIndex) {
        if (bottomTabLayout == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        TabLayout.Tab tab = bottomTabLayout.getTabAt(tabIndex);
        CharSequence title = viewPager.getAdapter().getPageTitle(tabIndex);
        if (tab != null && title != null) {
            tab.setText(count > 0 ? title + " (" + count + ")" : title);
        }
    }
}
