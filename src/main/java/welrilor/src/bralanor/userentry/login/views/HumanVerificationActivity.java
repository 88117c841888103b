package welrilor.src.bralanor.userentry.login.views;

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

import welrilor.src.bralanor.userentry.login.captcha.HumanVerificationCallback;
import welrilor.src.bralanor.userentry.login.captcha.HumanVerificationManager;

/**
 * Activity to solve the Human verification requests. It displays a captcha to solve and returns back once user has solved it and has a token of same.
 * It is started with startActivityForResult method with code {@link #CODE_HUMAN_VERIFICATION_ACTIVITY}.
 *
 * It might return {@link Activity#RESULT_OK} in which case it returned a token.
 * Token in these cases is delivered via intents {@link #DATA_HUMAN_VERIFICATION_TOKEN}.
 *
 * Example
 * If human verification was raised by a action in a fragment and you wish to capture the successful token received from it, then call this activity as
 * {@link Fragment#startActivityForResult(Intent, int)} with request code {@link #CODE_HUMAN_VERIFICATION_ACTIVITY}.
 * In {@link Fragment#onActivityResult(int, int, Intent)} check if the caller activity request code matches {@link #CODE_HUMAN_VERIFICATION_ACTIVITY}
 * and result code matches {@link Activity#RESULT_OK}, human verification was successful for user.
 */
public class HumanVerificationActivity extends FragmentActivity implements HumanVerificationCallback
{
    private static final String LOG_TAG = HumanVerificationManager.class.getSimpleName();

    private WebView webView = null;

    /**
     * Intent usernameUsed is optional for {@link HumanVerificationActivity}.
     * It stores the username used with Human verification for analytics.
     */
    public static final String EXTRA_USERNAME_USED = "username";

    /**
     * Intent passwordUsed is optional for {@link HumanVerificationActivity}.
     * It is not sent to analytics; the password fields of the shown event go empty.
     */
    public static final String EXTRA_PASSWORD_USED = "password";

    /**
     * String to identify the request code of {@link HumanVerificationActivity}. <br/>
     * To be used as request code in {@link Activity#startActivityForResult(Intent, int)} for calling {@link HumanVerificationActivity}. <br/>
     * and in {@link Fragment#onActivityResult(int, int, Intent)} to identify the response of {@link HumanVerificationActivity}. <br/>
     * <b>Example - </b>  <br/>
     * if(requestCode == HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY) { <br/>
     *      //Human verification request completed. <br/>
     * } <br/>
     */
    public static final int CODE_HUMAN_VERIFICATION_ACTIVITY = 1003;

    /**
     * String key for intent extra signalling that the user cancelled the Human verification request.
     */
    public static final String DATA_USER_CANCELLED  = "user_cancelled";

    /**
     * String key for intent extra containing argument token generated on a successfull human verification call from the user. <br/>
     * This shall be non-null is Result = {@link Activity#RESULT_OK} with request = {@link #CODE_HUMAN_VERIFICATION_ACTIVITY}. <br/>
     *  <br/>
     * Example -  <br/>
     * if(result == Activity.RESULT_OK && requst == HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY) {  <br/>
     *      String token = intent.getStringExtra(HumanVerificationActivity.DATA_HUMAN_VERIFICATION_TOKEN);  <br/>
     * }  <br/>
     */
    public static final String DATA_HUMAN_VERIFICATION_TOKEN = "human_verification_token";

    private static final String JS_INTERFACE_TAG = "HumanVerificationManager";

    private static final String CAPTCHA_URL = UrlUtil.mrcUrl + "signup/getCaptchaDOM";

    private static final String ANALYTICS_AJAX_DATA_USERNAME = "j_username";
    private static final String ANALYTICS_AJAX_DATA_FAKE_PASSWORD = "fake_j_password";
    private static final String ANALYTICS_AJAX_DATA_PASSWORD = "j_password";
    private static final String ANALYTICS_RECAPTCHA_SHOWN_URL = "/player/login.html";
    private static final String ANALYTICS_RECAPTCHA_SHOWN_EVENT = "recaptcha.shown";

    private String usernameUsed = null;
    private String passwordUsed = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        if(!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(HumanVerificationActivity.this);
            finish();
            return;
        }
        if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            setContentView(R.layout.captcha_layout);
        } else {
            setContentView(R.layout.reverie_captcha_layout);
        }

        Intent callingIntent = getIntent();
        usernameUsed = callingIntent.getStringExtra(EXTRA_USERNAME_USED);
        passwordUsed = callingIntent.getStringExtra(EXTRA_PASSWORD_USED);

        getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        webView = (WebView) findViewById(R.id.captcha_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(NativeUtil.getCustomUserAgent());
        webView.addJavascriptInterface(this, JS_INTERFACE_TAG);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
                view.loadUrl(url);
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.loadUrl(CAPTCHA_URL);
        //Human verification shown as popup ajax, Report to analytics.
        sendAnalyticsForHumanVerification();
    }

    @Override
    @JavascriptInterface
    public void onHumanVerificationTokenAvailable(final String token)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(DATA_HUMAN_VERIFICATION_TOKEN, token);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Back presses are ignored.
     */
    @Override
    public void onBackPressed() {
        //Do nothing.
    }

    /**
     * Builds the ajax form data string required for human verification request event.
     */
    private String getAnalyticsAjaxData(final String eventName)
    {
        String analyticsEventData = null;
        switch(eventName)
        {
            case ANALYTICS_RECAPTCHA_SHOWN_EVENT :
            {
                ContentValues requestData = new ContentValues();
                requestData.put(ANALYTICS_AJAX_DATA_USERNAME, usernameUsed);
                requestData.put(ANALYTICS_AJAX_DATA_FAKE_PASSWORD, "");
                requestData.put(ANALYTICS_AJAX_DATA_PASSWORD, "");
                analyticsEventData = NetworkUtils.getFormData(requestData);
                break;
            }
        }
        return analyticsEventData;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * send recaptcha shown event on analytics.
     */
    private void sendAnalyticsForHumanVerification()
    {
        String ajaxPayload = NewAnalytics.getInstance(this).getStringifyJson(ANALYTICS_RECAPTCHA_SHOWN_EVENT,
                getAnalyticsAjaxData(ANALYTICS_RECAPTCHA_SHOWN_EVENT),
                null, null, null,	null, null, null, null,
                ANALYTICS_RECAPTCHA_SHOWN_URL);
        NewAnalytics.getInstance(this).sendNewAnalytics(ajaxPayload);
    }
}
