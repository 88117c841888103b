package bralanor.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apps.rummycircle.com.mobilerummy.webview.WebviewClientUtility;

import bralanor.utils.NativeUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * WebViewClient of the app's own pages. When it is given HTML content, that content is served as
 * the first page the WebView requests, so the page gets the requested URL as its address and
 * loads its relative resources from there; that case is the post-login overlay, whose load times
 * go into the profile analytics.
 */
public class RCWebViewClient extends WebViewClient {

    protected Activity activity;

    /**
     * Whether requests are intercepted at all.
     */
    protected boolean interceptReq = true;

    private final String content;
    private boolean contentServed = false;

    public RCWebViewClient(Activity activity) {
        this(activity, null);
    }

    public RCWebViewClient(Activity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (interceptReq && !TextUtils.isEmpty(content) && !contentServed) {
            contentServed = true;
            return new WebResourceResponse("text/html", "UTF-8",
                    new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (content != null) {
            NativeUtil.profilePLOAnalyticsMetadata.setOnPageStartedTS(System.currentTimeMillis());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (content != null) {
            NativeUtil.profilePLOAnalyticsMetadata.setOnPageFinishedTS(System.currentTimeMillis());
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return WebviewClientUtility.HandleWebviewCrash(view);
    }
}
