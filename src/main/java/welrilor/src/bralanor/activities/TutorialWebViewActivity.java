/*
 * Plays a web-based tutorial in a landscape WebView, loading a URL built from the launching
 * intent's tutorial_start, tutorial_end and tutorial_source extras. Files the page requests are
 * served from the app's assets under "tutorial" when a matching asset exists, and are otherwise
 * loaded normally. The WebView client records the landing at most once: a view on the first
 * finished load, or a discard on an earlier error. If the renderer dies, the client clears the
 * activity's WebView reference, which is why the lifecycle methods check that field for null.
 * Sound in the page is switched off on pause and on again on resume through JavaScript calls.
 */
package welrilor.src.bralanor.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.bridges.EDSSocketBridge;
import apps.rummycircle.com.mobilerummy.webview.WebviewClientUtility;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;
import bralanor.webview.RCWebViewJavaScriptInterface;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class TutorialWebViewActivity extends Activity implements Screen {

    private static final String TAG = TutorialWebViewActivity.class.getSimpleName();
    private WebView tutorialWebView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Without a splash launch, the activity starts the splash screen, finishes itself and the
        // activities below it that share its affinity, and returns before tutorialWebView is
        // assigned.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            finishAffinity();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        tutorialWebView = findViewById(R.id.tutorialWebView);
        Intent intent = getIntent();
        if (intent != null) {
            String start = intent.getStringExtra("tutorial_start");
            String end = intent.getStringExtra("tutorial_end");
            String loginSource = intent.getStringExtra("tutorial_source");
            // With the extras sent by LearnRummyActivity, the URL ends in
            // ?start_screen=START&end_screen=DEMO&loginSource= followed by the forwarded source. A
            // missing extra is concatenated as the text "null". getTutorialUrl rebuilds the same
            // string for analytics, so both must change together.
            final String tutorialUrl = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL
                    + "?start_screen=" + start + "&end_screen=" + end + "&loginSource=" + loginSource;

            configureWebView();

            // Exposes the interface object to the page's JavaScript under the global name Android.
            tutorialWebView.addJavascriptInterface(new RCWebViewJavaScriptInterface(TutorialWebViewActivity.this, tutorialWebView), "Android");
            tutorialWebView.setWebViewClient(new WebViewClientImpl(new WeakReference<>(this)));
            tutorialWebView.setBackground(getResources().getDrawable(R.drawable.in_app_dialog_bg));
            tutorialWebView.loadUrl(tutorialUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // Every request from this WebView carries the user agent supplied by NativeUtil.
        String userAgent = NativeUtil.getInstance().getCustomUserAgent();
        tutorialWebView.getSettings().setUserAgentString(userAgent);

        tutorialWebView.requestFocus(View.FOCUS_DOWN);

        tutorialWebView.getSettings().setDomStorageEnabled(true);
        tutorialWebView.getSettings().setJavaScriptEnabled(true);
        tutorialWebView.getSettings().setAppCacheEnabled(true);
        tutorialWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        tutorialWebView.getSettings().setAllowFileAccess(true);
        tutorialWebView.getSettings().setSupportZoom(true);
        tutorialWebView.getSettings().setBuiltInZoomControls(true);
        tutorialWebView.getSettings().setDisplayZoomControls(false);
        tutorialWebView.setFocusable(true);
        tutorialWebView.getSettings().setLoadsImagesAutomatically(true);
        tutorialWebView.setFocusableInTouchMode(true);

        tutorialWebView.setVerticalScrollBarEnabled(false);
        tutorialWebView.setHorizontalScrollBarEnabled(false);
    }

    private void showFullScreen() {
        View navigationBar = findViewById(R.id.parentLayout);
        navigationBar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 19) {
            showFullScreen();
        }
        Log.d(TAG, "onResume(): ");
        if (tutorialWebView != null) {
            // Calls the page's tutorial.soundControl with true. The null check covers a WebView
            // that onRenderProcessGone has already cleared.
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        if (tutorialWebView != null) {
            // Mirror of onResume: calls tutorial.soundControl with false while the activity is
            // paused.
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(false);");
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first; the activity closes only once there is no
        // history left or the WebView is gone.
        if (tutorialWebView != null && tutorialWebView.canGoBack()) {
            tutorialWebView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.NEW_GEO_TUTORIAL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the EDSSocketBridge message-processing flag to true when this screen is destroyed.
        EDSSocketBridge.setProcessMessageFlag(true);
    }

    /**
     * Takes the activity from the weak reference once, at construction, and null-checks it in
     * later calls. isTutorialShown belongs to this client instance and keeps the landing report to
     * one per WebView.
     */
    private static class WebViewClientImpl extends WebViewClient {
        private boolean isTutorialShown;
        TutorialWebViewActivity activity;

        public WebViewClientImpl(WeakReference<TutorialWebViewActivity> tutorialActivityWeakReference) {
            activity = tutorialActivityWeakReference.get();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.d(TAG, "shouldInterceptRequest1(): url: " + request.getUrl());
            if (activity != null && !activity.isFinishing()) {
                AssetManager assetManager = activity.getAssets();
                try {
                    // The URL path maps straight to an asset. For example, a request for
                    // host/img/card.png has the path "/img/card.png" and opens
                    // "tutorial/img/card.png" with MIME type image/png.
                    String absolutePath = request.getUrl().getPath();
                    // Requests with no path, or for .ico files, return null so that the WebView
                    // loads them itself.
                    if (absolutePath == null || absolutePath.endsWith(".ico")) {
                        return null;
                    }
                    // AssetManager.open throws when the file does not exist, so the IOException
                    // branch is the usual fallback to super, which lets the normal load go ahead.
                    InputStream asset = assetManager.open("tutorial" + absolutePath);
                    if (asset != null) {
                        return new WebResourceResponse(getMimeType(absolutePath.substring(absolutePath.lastIndexOf("/") + 1)), "UTF-8", asset);
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // A missing or finishing activity also returns null, which leaves loading to the
            // WebView.
            return null;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            boolean handlingResult = WebviewClientUtility.HandleWebviewCrash(view);
            // Clearing the field makes onResume, onPause and onBackPressed skip the dead WebView.
            if (activity != null) activity.tutorialWebView = null;
            return handlingResult;
        }

        /**
         * String-based variant used where the WebView calls this overload instead of the request
         * one. It applies the same asset mapping but has no .ico or null-path check.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d(TAG, "shouldInterceptRequest(): url: " + url);
            if (activity != null && !activity.isFinishing()) {
                AssetManager assetManager = activity.getAssets();
                try {
                    String absolutePath = Uri.parse(url).getPath();
                    InputStream asset = assetManager.open("tutorial" + absolutePath);
                    if (asset != null) {
                        return new WebResourceResponse(getMimeType(absolutePath.substring(absolutePath.lastIndexOf("/") + 1)), "UTF-8", asset);
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } catch (IOException e) {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            return null;
        }

        private String getMimeType(String file) {
            // Takes the text after the last dot and lowercases it, so "Logo.JPG" gives "jpg" and
            // "image/jpg". A name with no dot is compared whole, because lastIndexOf returns -1
            // and substring(0) keeps the full string.
            String fileExtension = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
            if (fileExtension.equals("png") || fileExtension.equals("jpg") || fileExtension.equals("jpeg")) {
                return "image/" + fileExtension;
            } else if (fileExtension.equals("mp3")) {
                return "audio/" + fileExtension;
            } else if (fileExtension.equals("js")) {
                return "application/javascript";
            }
            // Any other extension gets an empty MIME string.
            return "";
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can run for more than one load, so the flag limits the landing event
            // and the view analytics to the first finished page.
            if (!isTutorialShown) {
                trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen", "view_displayed", null, null);
                isTutorialShown = true;
                NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJsonModified("view_displayed",
                        "login-register/tutorialScreen", NativeUtil.getLoadingScreenMetaData(activity, 0L), null, String.valueOf(System.currentTimeMillis()), getTutorialUrl()));
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Setting the flag here means a later onPageFinished sends neither the landing event
            // nor the view analytics.
            if (!isTutorialShown) {
                Log.i("AFDEBUG", "onReceivedError: ");
                trackDeepLinkLandingEvent("deepLinking/deepLinkDiscarded", "action_failed", "webview not loaded",
                        "WEB_DL_LOAD_FAILURE");
                isTutorialShown = true;
            }
        }

        private void trackDeepLinkLandingEvent(String event, String actionOne, String reason, String
                subcategoryType) {
            if (activity != null && activity.getIntent() != null) {
                String screenType = activity.getIntent().getStringExtra("screen_type");
                String sourceOfInvocation = activity.getIntent().getStringExtra("dl_source_of_invocation");
                String inferredUrl = activity.getIntent().getStringExtra("inferred_url");

                // Nothing is sent unless the intent carries inferred_url. The campaign_info query
                // value is read from that URL and passed into the metadata with the screen type
                // and invocation source.
                if (inferredUrl != null) {
                    Uri inferredUri = Uri.parse(inferredUrl);
                    String campaignInfo = inferredUri.getQueryParameter("campaign_info");
                    NativeUtil.trackEvents(activity, actionOne, event, "", NativeUtil.getDLMetadata(activity, reason, subcategoryType, null, sourceOfInvocation, campaignInfo, null, null, inferredUrl, screenType, null));
                }
            }
        }

        private String getTutorialUrl() {
            // Called only from onPageFinished. It reads the same extras as onCreate to repeat the
            // tutorial URL in the analytics payload.
            Intent intent = activity.getIntent();
            String start = intent.getStringExtra("tutorial_start");
            String end = intent.getStringExtra("tutorial_end");
            String loginSource = intent.getStringExtra("tutorial_source");
            return UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL
                    + "?start_screen=" + start + "&end_screen=" + end + "&loginSource=" + loginSource;
        }
    }
}
