package bralanor.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import apps.rummycircle.com.mobilerummy.webview.WebviewClientUtility;

/**
 * WebViewClient of the overlay browser. It reports page loads and time-outs to its delegate,
 * hands URLs that are not web pages to other apps and ends the web view on a close URL.
 */
public class OverlayWebViewClient extends WebViewClient {

    public enum URLType {
        /** A page of the app's own site. */
        INTERNAL,
        /** A web page on another site. */
        EXTERNAL,
        /** A URL with a non-web scheme (tel:, upi:, intent: ...), opened by another app. */
        APP
    }

    public interface OverlayWebViewClientDelegate {
        void onPageLoadStarted(WebView view, String url, URLType source);

        void onPageLoadFinished(WebView view, String url, URLType source);

        void onPageTimedout(WebView view, String url, URLType source);

        void onPageIntercepted(WebView view, String interceptedUrl, URLType urlType);

        /**
         * Returns true when the delegate closes the web view itself.
         */
        boolean onCloseWebview(WebView view);
    }

    protected Activity activity;
    private WebViewClientDatasource dataSource = new WebViewClientDatasource();
    private OverlayWebViewClientDelegate delegate;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public OverlayWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setDataSource(WebViewClientDatasource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(OverlayWebViewClientDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Ends the web view when the delegate does not; by default the hosting activity finishes.
     */
    protected void finishWebView() {
        activity.finish();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (dataSource.isCloseURL(url)) {
            if (delegate == null || !delegate.onCloseWebview(view)) {
                finishWebView();
            }
            return true;
        }
        URLType urlType = dataSource.getURLType(url);
        if (urlType != URLType.APP) {
            return false;
        }
        if (delegate != null) {
            delegate.onPageIntercepted(view, url, urlType);
        }
        try {
            Intent intent;
            if ("intent".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final URLType urlType = dataSource.getURLType(url);
        if (delegate != null) {
            delegate.onPageLoadStarted(view, url, urlType);
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onPageTimedout(view, url, urlType);
                }
            }
        }, dataSource.getPageLoadTimeoutMillis());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (delegate != null) {
            delegate.onPageLoadFinished(view, url, dataSource.getURLType(url));
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        timeoutHandler.removeCallbacksAndMessages(null);
        return WebviewClientUtility.HandleWebviewCrash(view);
    }
}
