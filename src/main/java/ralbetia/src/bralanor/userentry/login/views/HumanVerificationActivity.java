/*
 * Shows a captcha page in a WebView and hands the verification token back to the caller as the
 * activity result. onCreate first sends the user to the splash screen if the app was not launched
 * from it. It then picks a layout from a flavor constant, reads the username and password extras,
 * and sets up the WebView with JavaScript, DOM storage, a custom user agent and this activity as a
 * script interface. onStart loads the captcha URL and sends a "recaptcha.shown" analytics event
 * with the username. When the page's script calls onHumanVerificationTokenAvailable, the activity
 * sets RESULT_OK with the token and finishes.
 */
package ralbetia.src.bralanor.userentry.login.views;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import org.cocos2dx.javascript.AppSettings;

import ralbetia.src.bralanor.userentry.login.captcha.HumanVerificationCallback;
import ralbetia.src.bralanor.userentry.login.captcha.HumanVerificationManager;

public class HumanVerificationActivity extends FragmentActivity implements HumanVerificationCallback {

    public static final int CODE_HUMAN_VERIFICATION_ACTIVITY = 1003;
    /**
     * Result extra key under which onHumanVerificationTokenAvailable stores the token for the
     * caller.
     */
    public static final String DATA_HUMAN_VERIFICATION_TOKEN = "human_verification_token";
    /**
     * Intent extra keys read in onCreate; the username later goes into the analytics payload.
     */
    public static final String EXTRA_USERNAME_USED = "username";
    public static final String EXTRA_PASSWORD_USED = "password";
    public static final String DATA_USER_CANCELLED = "user_cancelled";

    /**
     * Shows the Captcha challenge.
     */
    private WebView webView = null;

    private String usernameUsed = null;
    private String passwordUsed = null;

    private static final String LOG_TAG = HumanVerificationManager.class.getSimpleName();

    // URL for human verification
    private static final String CAPTCHA_URL = UrlUtil.mrcUrl
            + "signup/getCaptchaDOM";

    /**
     * Used to add the JavaScript interface in the WebView.
     */
    private static final String JS_INTERFACE_TAG = "HumanVerificationManager";
    /**
     * Page path passed as the last argument when the analytics JSON is built.
     */
    private static final String ANALYTICS_RECAPTCHA_SHOWN_URL = "/player/login.html";
    /**
     * Form field name under which getAnalyticsAjaxData puts the username.
     */
    private static final String ANALYTICS_AJAX_DATA_USERNAME = "j_username";
    private static final String ANALYTICS_AJAX_DATA_PASSWORD = "j_password";
    private static final String ANALYTICS_AJAX_DATA_FAKE_PASSWORD = "fake_j_password";
    /**
     * Both names the analytics event and selects the matching case in getAnalyticsAjaxData.
     */
    private static final String ANALYTICS_RECAPTCHA_SHOWN_EVENT = "recaptcha.shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The return stops the rest of onCreate from setting up a WebView on an activity that is
        // already finishing.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            finish();
            return;
        }

        // Both layouts must contain captcha_webview, because the view is looked up and cast below
        // without a null check.
        if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            setContentView(R.layout.captcha_layout);
        }
        else {
            setContentView(R.layout.reverie_captcha_layout);
        }

        final Intent intent = getIntent();
        usernameUsed = intent.getStringExtra(EXTRA_USERNAME_USED);
        passwordUsed = intent.getStringExtra(EXTRA_PASSWORD_USED);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Initialize webview.
        webView = (WebView) findViewById(R.id.captcha_webview);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the interface registered below.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(NativeUtil.getCustomUserAgent());

        // Makes this activity reachable from the page's script under JS_INTERFACE_TAG. Only
        // methods annotated @JavascriptInterface are callable, which here means just the token
        // callback.
        webView.addJavascriptInterface(this, JS_INTERFACE_TAG);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps navigation inside this WebView instead of handing the URL
                // to another app.
                view.loadUrl(url);
                return false; // then it is not handled by default action
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity returns to the foreground, so the captcha reloads
        // and the shown event is sent again each time.
        webView.loadUrl(CAPTCHA_URL);
        sendAnalyticsForHumanVerification();
    }

    /**
     * Back is ignored, so the user cannot leave with the back key; the activity normally ends
     * through the token callback.
     */
    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    /**
     * Invoked from the page's JavaScript on a WebView thread rather than the main thread. It
     * returns the token under DATA_HUMAN_VERIFICATION_TOKEN with RESULT_OK and closes the
     * activity.
     */
    @JavascriptInterface
    @Override
    public void onHumanVerificationTokenAvailable(String token) {
        final Intent intent = new Intent();
        intent.putExtra(DATA_HUMAN_VERIFICATION_TOKEN, token);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the recaptcha.shown event has a case; any other event name falls through to null.
     */
    private String getAnalyticsAjaxData(String event) {
        switch (event) {
            // AJAX data for sending analytics when human verification is shown.
            case ANALYTICS_RECAPTCHA_SHOWN_EVENT: {
                ContentValues contentValues = new ContentValues();
                contentValues.put(ANALYTICS_AJAX_DATA_USERNAME, usernameUsed);
                return NetworkUtils.getFormData(contentValues);
            }
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    
    /**
     * Builds the event JSON with the event name, the form data, the login page path and nulls for
     * the other fields, then sends it through the same NewAnalytics instance.
     */
    private void sendAnalyticsForHumanVerification() {
        String s = NewAnalytics.getInstance(this).getStringifyJson(ANALYTICS_RECAPTCHA_SHOWN_EVENT, getAnalyticsAjaxData(ANALYTICS_RECAPTCHA_SHOWN_EVENT), null, null, null, null, null, null, null, ANALYTICS_RECAPTCHA_SHOWN_URL);
        NewAnalytics.getInstance(this).sendNewAnalytics(s);
    }

}
