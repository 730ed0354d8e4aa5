// Stand-in for Android-AdvancedWebView (im.delight.android.webview, not on Maven Central): a WebView that
// reports page start, finish and errors to one Listener. Downloads and external links are not offered here.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    /** Told what the page does. */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        /**
         * This stub never calls this method because it registers no download listener, whereas the
         * library uses it to report each download that the page starts.
         */
        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        /**
         * This stub never calls this method, whereas the library calls it when a link leads off
         * the hostnames it was told to permit and then keeps that page out of the view.
         */
        void onExternalPageRequest(String url);
    }

    private Listener listener;
    private WebViewClient customClient;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Of the client callbacks, only page start, page finish and URL overriding reach a client
        // set with setWebViewClient. The library also passes on the others, such as errors and
        // resource loads.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (customClient != null) {
                    customClient.onPageStarted(view, url, favicon);
                }
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (customClient != null) {
                    customClient.onPageFinished(view, url);
                }
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request != null && request.isForMainFrame()) {
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                            String.valueOf(request.getUrl()));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return customClient != null && customClient.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /** The listener for this page; the activity is kept for nothing else here. */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    /** A client set by the screen is asked first; the listener is still told. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        this.customClient = client;
    }

    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    public void onPause() {
        pauseTimers();
        super.onPause();
    }

    public void onDestroy() {
        destroy();
    }
}
