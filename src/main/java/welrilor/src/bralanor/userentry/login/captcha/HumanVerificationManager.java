/*
 * Loads a server captcha page into a WebView and hands any token the page produces to a
 * caller-supplied callback. createHumanVerificationView inflates and wires the view.
 * showHumanVerificationDialog wraps that view in a non-cancelable dialog, routes keys to the
 * WebView and logs that the captcha was shown. The page reaches Java through a bridge object
 * registered under the name HumanVerificationManager. The last dialog shown is kept in a static
 * field so removeHumanVerificationDialogIfAny can dismiss it.
 */
package welrilor.src.bralanor.userentry.login.captcha;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

public class HumanVerificationManager {
    private static final String LOG_TAG = "HumanVerificationManager";
    private static final String JS_INTERFACE_TAG = "HumanVerificationManager";
    private static final String CAPTCH_URL = UrlUtil.mrcUrl + "signup/getCaptchaDOM";

    /**
     * Holds only the most recent dialog: each show call overwrites it, and dismissing does not
     * clear it.
     */
    private static AlertDialog humanVerificationDialog = null;

    public static View createHumanVerificationView(Context context,
                                                   HumanVerificationCallback humanVerificationCallback) {
        View captchView = LayoutInflater.from(context).inflate(R.layout.captcha_layout, null, false);
        configureView(captchView, humanVerificationCallback);
        return captchView;
    }

    public static void showHumanVerificationDialog(Context context,
                                                   HumanVerificationCallback humanVerificationCallback) {
        final View captchView = createHumanVerificationView(context, humanVerificationCallback);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(captchView);
        // With cancel disabled, neither back nor an outside tap closes the dialog, so it closes
        // only when dismissed in code.
        mDialogBuilder.setCancelable(false);
        humanVerificationDialog = mDialogBuilder.create();
        humanVerificationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Every key-down first pulls focus into the WebView so typed keys reach the page,
                // and returns false so the key is still delivered. Because of this, the back
                // branch only sees other actions; on back key-up it steps back in page history
                // when there is any, consuming the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = captchView.findViewById(R.id.captcha_webview);
                    if (!webView.hasFocus()) {
                        webView.requestFocus();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        WebView webView = captchView.findViewById(R.id.captcha_webview);
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        humanVerificationDialog.show();
        sendAnalyticsForHumanVerification(context);
    }

    private static void sendAnalyticsForHumanVerification(Context context) {
        NewAnalytics newAnalytics = NewAnalytics.getInstance(context);
        newAnalytics.sendNewAnalytics(newAnalytics.getStringifyJson("recaptcha.shown"
                , null, null, null, null, null, null, null, null, "/player/login.html"));
    }

    public static void removeHumanVerificationDialogIfAny() {
        if (humanVerificationDialog != null) {
            humanVerificationDialog.dismiss();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void configureView(final View captchaView, HumanVerificationCallback humanVerificationCallback) {
        WebView webview = captchaView.findViewById(R.id.captcha_webview);
        WebSettings mWebViewSettings = webview.getSettings();
        mWebViewSettings.setDomStorageEnabled(true);
        mWebViewSettings.setJavaScriptEnabled(true);
        CaptchaJavascriptInterface javascriptInterface = new CaptchaJavascriptInterface();
        javascriptInterface.captchaCallback = humanVerificationCallback;
        // Registered before loadUrl because WebView exposes an added object only to pages loaded
        // after the call.
        webview.addJavascriptInterface(javascriptInterface, JS_INTERFACE_TAG);
        webview.loadUrl(CAPTCH_URL);
    }

    private static class CaptchaJavascriptInterface implements HumanVerificationCallback {

        HumanVerificationCallback captchaCallback;

        @Override
        @JavascriptInterface
        public void onHumanVerificationTokenAvailable(String captchaToken) {
            if (captchaCallback != null) {
                captchaCallback.onHumanVerificationTokenAvailable(captchaToken);
            }
        }
    }
}
