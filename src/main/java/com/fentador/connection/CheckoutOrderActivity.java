/*
 * Checkout screen that inflates checkout_order_activity, binds its views, shows a back arrow and
 * hides the toolbar's right menu.
 */
package com.fentador.connection;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.fentador.R;
import com.fentador.BaseToolbarActivity;

public final class CheckoutOrderActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks up the annotated views in
        // the inflated hierarchy.
        setContentView(R.layout.checkout_order_activity);
        ButterKnife.bind(this);

        bindViews();
        setBackArrowIcon();
        initViews();
        setRightMenuVisible(false);
    }

    private final void initViews() {
    }

}
