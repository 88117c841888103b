package bralanor.webview;

import android.net.Uri;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

/**
 * Tells OverlayWebViewClient how to treat a URL and how long a page may take to load.
 */
public class WebViewClientDatasource {

    public OverlayWebViewClient.URLType getURLType(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return OverlayWebViewClient.URLType.APP;
        }
        String ownHost = Uri.parse(UrlUtil.mrcUrl).getHost();
        return ownHost != null && ownHost.equalsIgnoreCase(uri.getHost())
                ? OverlayWebViewClient.URLType.INTERNAL : OverlayWebViewClient.URLType.EXTERNAL;
    }

    /**
     * A page listed in the configuration's close-webview URLs ends the web view.
     */
    public boolean isCloseURL(String url) {
        return NativeUtil.closeWebviewOnBackUrls != null && NativeUtil.isCloseWebViewURL(url);
    }

    public long getPageLoadTimeoutMillis() {
        return NativeUtil.httpReadTimeOut * 1000L;
    }
}
