package com.fentador;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.digi.Button;
import com.digi.EditText;

/**
 * Base for list and dashboard screens: the shared toolbar of {@link BaseToolbarActivity} plus the
 * dashboard's extra toolbar icons (action, filter, contact and store icons, the cart and an extra menu),
 * each sending its click to an empty hook a screen overrides. The views stay null until the matching
 * bind or init method has run.
 */
public abstract class BaseActivity extends BaseToolbarActivity {

    /* Extra toolbar icons */
    public AppCompatImageView imgAction, imgFilter, imgContact, imgStore;
    public RelativeLayout cartLayout;
    public View extraMenuView;
    /** The count shown beside the title (a list's size). */
    public com.digi.TextView txtCount;

    /* The names list screens use for the search field, the toolbar row and the error widgets that
       BaseToolbarActivity binds (the same views). */
    public EditText edtSearch;
    public RelativeLayout toolbarLayout;
    public com.digi.TextView txtError;
    public Button btnRetry;

    @Override
    public void bindViews() {
        super.bindViews();
        toolbarLayout = findViewById(R.id.rel_tool);
        bindExtraIcons();
    }

    /** The toolbar and, where the layout has them, the error views (screens use both right after). */
    @Override
    public void initToolbar() {
        super.initToolbar();
        if (findViewById(R.id.lin_error_layout) != null) {
            bindErrorViews();
        }
    }

    @Override
    public void bindSearchViews() {
        super.bindSearchViews();
        edtSearch = searchEdit;
        toolbarLayout = toolLayout;
    }

    @Override
    public void bindErrorViews() {
        super.bindErrorViews();
        txtError = errorTitleText;
        btnRetry = retryButton;
    }

    /** Binds the error views and the extra toolbar icons; call after setContentView and bindViews. */
    public void initBaseViews() {
        bindErrorViews();
        bindExtraIcons();
    }

    /** Binds the extra toolbar icons the layout has (bindViews does it too). */
    private void bindExtraIcons() {
        imgAction = findViewById(R.id.img_action);
        imgFilter = findViewById(R.id.img_filter);
        imgContact = findViewById(R.id.img_contact);
        imgStore = findViewById(R.id.img_store);
        cartLayout = findViewById(R.id.rel_cart);
        extraMenuView = findViewById(R.id.view_extra_menu);
        txtCount = findViewById(R.id.txt_count);
        if (imgAction != null) {
            imgAction.setOnClickListener(v -> onActionMenuClick());
        }
        if (imgFilter != null) {
            imgFilter.setOnClickListener(v -> onFilterMenuClick());
        }
        if (imgContact != null) {
            imgContact.setOnClickListener(v -> onContactMenuClick());
        }
        if (imgStore != null) {
            imgStore.setOnClickListener(v -> onStoreMenuClick());
        }
    }

    /** Binds the search row (see bindSearchViews). */
    public void initSearchBar() {
        bindSearchViews();
    }

    public void showActionIcon(boolean visible) {
        imgAction.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionIcon(int resId) {
        imgAction.setImageResource(resId);
    }

    public void showFilterIcon(boolean visible) {
        imgFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Other names screens use for the action (sort) icon and the filter icon. */
    public void setSortVisible(boolean visible) {
        showActionIcon(visible);
    }

    public void setSortIcon(int resId) {
        setActionIcon(resId);
    }

    public void setFilterVisible(boolean visible) {
        showFilterIcon(visible);
    }

    public void setFilterIcon(int resId) {
        imgFilter.setImageResource(resId);
    }

    /** Hides the extra icons and the extra menu; a screen then shows the ones its tab needs. */
    public void resetToolbarIcons() {
        for (View view : new View[]{imgAction, imgFilter, imgContact, imgStore, cartLayout, extraMenuView}) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showContactIcon(boolean visible) {
        imgContact.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContactIcon(int resId) {
        imgContact.setImageResource(resId);
    }

    /** Shows the bell (the right menu) with the unread-notification badge and the stored count. */
    public void showNotificationBadge() {
        showRightMenu(true);
        updateNotifCount();
    }

    /** The stored count on the badge again. */
    public void updateNotificationBadge() {
        updateNotifCount();
    }

    public void updateSearchText(String text) {
        updateSearchClearState(text);
    }

    public void showRightMenu(boolean visible) {
        setRightMenuVisible(visible);
    }

    @Override
    public void onRightMenuClick(View view) {
        onRightMenuClick();
    }
}
