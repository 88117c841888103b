// Stand-in for Juspay HyperSDK's callback adapter (in.juspay:hypersdk), which Maven Central does not serve: the
// merchant receives each SDK event here and may supply the web view client for JuspaySafe pages.
package in.juspay.hypersdk.ui;

import android.webkit.WebViewClient;

import in.juspay.hypersdk.data.JuspayResponseHandler;

import org.json.JSONObject;

public abstract class HyperPaymentsCallbackAdapter {

    public abstract void onEvent(JSONObject event, JuspayResponseHandler handler);

    public WebViewClient createJuspaySafeWebViewClient() {
        return new WebViewClient();
    }
}
