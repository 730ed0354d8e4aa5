/*
 * Shows the about-us layout with the shared toolbar titled "about us", its right menu hidden and a
 * back arrow; in offline mode a second logo is made visible. The toolbar's left button and the
 * system back action both just finish the activity. View lookups are memoized in a map that is
 * created lazily.
 */
package com.fentador.customerApp;

import android.os.Bundle;
import android.view.View;

import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.utils.AppUtils;

import java.util.HashMap;

public final class AboutUsActivity extends BaseToolbarActivity  {

    private HashMap<Integer, View> viewCache;

    private void showSecondLogo() {
        if (AppUtils.isOfflineMode()) {
            findCachedViewById(R.id.imv_logo_second).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        // Must follow setContentView, or the logo lookup finds nothing.
        showSecondLogo();
        bindViews();
        setTitleText(getString(R.string.about_us));
        hideRightMenu();
        setBackArrowIcon();
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A failed lookup stores null, so the same id is searched again on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
