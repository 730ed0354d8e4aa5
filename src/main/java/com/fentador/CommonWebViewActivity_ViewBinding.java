package com.fentador;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.b.c_2;

import im.delight.android.webview.AdvancedWebView;

/**
 * Fills the activity's mWebView and progress fields from the views with matching ids.
 */
public class CommonWebViewActivity_ViewBinding implements Unbinder {
    public CommonWebViewActivity_ViewBinding(CommonWebViewActivity commonWebViewActivity, View view) {
        commonWebViewActivity.mWebView = c_2.b(view, R.id.webview, "field 'mWebView'", AdvancedWebView.class);
        commonWebViewActivity.progress = c_2.b(view, R.id.progress, "field 'progress'", ProgressBar.class);
    }
}
