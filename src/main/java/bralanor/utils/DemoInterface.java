package bralanor.utils;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The "InteractiveDemo" JavaScript object of the post-login overlay page. No code in the app
 * calls a method on it, so it exposes none.
 */
public class DemoInterface {

    public DemoInterface(Activity activity, WebView webView) {
    }
}
