package bralanor.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bralanor.utils.NativeUtil;

/**
 * The WebView for the app's own pages: JavaScript, DOM storage and cookies on, and the app's
 * user agent, so the site knows it runs inside the app.
 */
public class RCWebView extends WebView {

    /**
     * layout is the container the caller adds this view to; the view does not add itself.
     */
    public RCWebView(Context context, ViewGroup layout) {
        super(context);
        configure();
    }

    /**
     * Used when the view is inflated from a layout file.
     */
    public RCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configure() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(NativeUtil.getCustomUserAgent());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }
}
