/*
 * Shows a web page in an AdvancedWebView, choosing the page from the launching intent's
 * "extra_type". Type 0 loads the terms-and-conditions URL from resources. Type 1 loads the
 * "extra_data" document through the Google Drive viewer and shows a print icon in the toolbar.
 * onCreate binds the views and sets up the toolbar before setupWebView runs, because setupWebView
 * uses mWebView and the right-menu calls. The activity listens to its own web view and hides the
 * progress bar once a page finishes or fails.
 */
package com.fentador;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import im.delight.android.webview.AdvancedWebView;

public class CommonWebViewActivity extends BaseToolbarActivity implements AdvancedWebView.Listener {


    AdvancedWebView mWebView;
    ProgressBar progress;


    /**
     * Defaults to 0, so an intent without "extra_type" shows the terms page; a value other than 0
     * or 1 loads nothing.
     */
    private int pageType = 0;
    String dataUrl;

    //region setUp WebView
    private void setupWebView() {

        mWebView.setListener(this, this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        pageType = getIntent().getIntExtra("extra_type", 0);
        switch (pageType) {
            case 0:
                mWebView.loadUrl(getString(R.string.terms_and_condition_url));
                break;

            case 1:
                // Document shown through the Google Drive viewer
                setRightMenuIcon(R.drawable.ic_print_black_24dp);
                showRightMenu();
                mWebView.setWebViewClient(new UrlWebViewClient());
                dataUrl = getIntent().getStringExtra("extra_data");
                // Uri.encode escapes the document URL, so its own ? and & stay inside the url
                // parameter instead of splitting the viewer's query.
                mWebView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(dataUrl));
                break;
        }


    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // Must run before setupWebView: it assigns mWebView and progress, which are null until
        // then.
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getIntent().getStringExtra("extra_title"));
        setBackArrowIcon();
        collapseRightMenu();
        bindErrorViews();
        setupWebView();

    }


    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }


    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
    }


    @Override
    public void onPageError(int i, String s, String s1) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String s) {
        progress.setVisibility(View.GONE);

    }

    @Override
    public void onPageStarted(String s, Bitmap bitmap) {

    }

    @Override
    public void onExternalPageRequest(String s) {

    }

    @Override
    public void onDownloadRequested(String s, String s1, String s2, long l, String s3, String s4) {

    }


    private class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return false;
        }

    }
}
