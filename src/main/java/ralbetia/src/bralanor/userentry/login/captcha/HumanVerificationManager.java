/*
 * Shows a captcha page inside a WebView. createHumanVerificationView returns it as a bare view,
 * and showHumanVerificationDialog wraps it in a non-cancelable AlertDialog and also logs an
 * analytics event. configureView enables JavaScript and registers a bridge object, so the loaded
 * page can hand its token back through the given HumanVerificationCallback. The most recent dialog
 * is kept in a static field so that removeHumanVerificationDialogIfAny can close it later.
 */
package ralbetia.src.bralanor.userentry.login.captcha;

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

// Manager class to handle human verification. The idea is that we will use a AlertDialog popup to
// show up the recaptcha view.
public class HumanVerificationManager {
    private static final String LOG_TAG = "HumanVerificationManager";
    /**
     * The bridge is exposed to page JavaScript under this name, so the page calls
     * HumanVerificationManager.onHumanVerificationTokenAvailable(token).
     */
    private static final String JS_INTERFACE_TAG = "HumanVerificationManager";

    private static final String CAPTCH_URL = UrlUtil.mrcUrl + "signup/getCaptchaDOM";

    /**
     * Only the last dialog shown is held here. Showing a second dialog overwrites this reference,
     * after which the first can no longer be dismissed through removeHumanVerificationDialogIfAny.
     */
    private static AlertDialog humanVerificationDialog = null;

    public static View createHumanVerificationView(Context context, HumanVerificationCallback callback) {
        View captchaView = LayoutInflater.from(context).inflate(R.layout.captcha_layout, null, false);
        configureView(captchaView, callback);

        return captchaView;
    }

    public static void showHumanVerificationDialog(Context context, HumanVerificationCallback callback) {
        final View captchView = createHumanVerificationView(context, callback);
        // The dialog is non-cancelable, so neither back nor an outside touch closes it.
        humanVerificationDialog = new AlertDialog.Builder(context)
            .setView(captchView)
            .setCancelable(false)
            .create();
        humanVerificationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key's ACTION_DOWN, including back, lands in this branch and only pulls
                // focus into the WebView so that typed keys reach the captcha. The back key itself
                // is handled on ACTION_UP below.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = captchView.findViewById(R.id.captcha_webview);

                    if (!webView.hasFocus()) {
                        webView.requestFocus();
                    }
                }
                else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    WebView webView = captchView.findViewById(R.id.captcha_webview);

                    // Back steps through the WebView history. With no history this returns false,
                    // and because the dialog is non-cancelable nothing closes.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }

                return false;
            }
        });
        humanVerificationDialog.show();
        sendAnalyticsForHumanVerification(context);
    }

    private static void sendAnalyticsForHumanVerification(final Context context) {
        final NewAnalytics analytics = NewAnalytics.getInstance(context);

        analytics.sendNewAnalytics(
            analytics.getStringifyJson(
                "recaptcha.shown",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "/player/login.html"
            )
        );
    }

    public static void removeHumanVerificationDialogIfAny() {
        // This is null until the first show. It is not cleared after dismiss, so it keeps pointing
        // at the last dialog.
        if (humanVerificationDialog != null) {
            humanVerificationDialog.dismiss();
        }
    }

    private static void configureView(View captchView, HumanVerificationCallback callback) {
        WebView captchaWebView = captchView.findViewById(R.id.captcha_webview);
        WebSettings webSettings = captchaWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        CaptchaJavascriptInterface captchaJavascriptInterface = new CaptchaJavascriptInterface();
        captchaJavascriptInterface.captchaCallback = callback;
        // The bridge is registered before loadUrl because WebView exposes a newly added interface
        // only to pages loaded after the call.
        captchaWebView.addJavascriptInterface(captchaJavascriptInterface, JS_INTERFACE_TAG);

        captchaWebView.loadUrl(CAPTCH_URL);
    }

    private static class CaptchaJavascriptInterface implements HumanVerificationCallback {
        HumanVerificationCallback captchaCallback;

        @Override
        @JavascriptInterface
        public void onHumanVerificationTokenAvailable(String humanJwtProofOfVerification) {
            if (captchaCallback != null) {
                captchaCallback.onHumanVerificationTokenAvailable(humanJwtProofOfVerification);
            }
        }
    }
}
