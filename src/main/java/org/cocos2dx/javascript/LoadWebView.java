/*
 * Hosts a full-screen WebView screen that loads a page chosen by the launching intent, resolving
 * relative paths against a shared base URL, and passes page events back into the native app.
 * onCreate reads the intent extras (target URL, onboarding-journey flags and Unity callback
 * target, orientation, purchase info) and picks an orientation. It then builds the web view with a
 * focus-grabbing touch listener, a progress dialog, the "Android" JavaScript bridge, a page client
 * and a chrome client, appends a flag query parameter and loads the page. The page calls back
 * through the bridge to close overlays, report document readiness or finish a purchase flow.
 * finish() dismisses the shared dialog and, for onboarding journeys, posts a delayed message to
 * Unity and plays a closing animation. The static baseurl, downtime and progressDialog fields are
 * shared by every instance.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import apps.rummycircle.com.mobilerummy.AddCashPermissionActivity;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.acr.AcrReactJsBridge;
import bralanor.acr.DefaultOnAcrEventListener;
import bralanor.data.RxBus;
import bralanor.payment.framework.razorpay.activity.RPPaymentActivity;
import bralanor.permissions.PermissionUtils;
import bralanor.permissions.SystemPermissionEvent;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.AndroidBug5497Workaround;
import bralanor.utils.JsUtilsInterface;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.webview.RCWebView;
import bralanor.webview.RCWebViewClient;
import bralanor.webview.RCWebViewJavaScriptInterface;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadWebView extends Activity implements AppSettings.DeeplinkHandler, RCWebViewJavaScriptInterface.PurchaseInfoListener, OTPSubscriber {
    /**
     * URL of the current page: set from the intent in onCreate, replaced on every onPageFinished
     * and when a secure pay page is requested; goBackWebView reads it to decide whether going back
     * is allowed.
     */
    protected String url;
    Dialog dialog;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Absolute URL actually loaded by onCreate; intercepted requests are compared to it to spot
     * the main document, and finished pages containing it clear the back history.
     */
    private String webLoadUrl;
    private RelativeLayout webViewLayout;
    private static final String TAG = "LoadWebView";
    /**
     * Single-URI callback from the openFileChooser overloads; the pre-Lollipop branch of
     * onActivityResult answers it and resets it to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code shared by both file-chooser paths so onActivityResult can route the result back
     * to whichever callback is pending.
     */
    private static final int FILECHOOSER_RESULTCODE = 2888;
    private Uri mCapturedImageURI = null;
    Integer bafFriendsPageCounter = 0;
    boolean gotoLobby = false;
    boolean gotoBaf = false;
    boolean cspReloaded = false;
    boolean cspVisited = false;
    boolean disconViewShown = false;
    boolean webviewLoadError = false;
    /**
     * Multi-URI callback from onShowFileChooser; a pending one is answered with null before it is
     * replaced, and onActivityResult answers and clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Camera target path with a "file:" prefix, used as the result when the camera returns no
     * data.
     */
    private String mCameraPhotoPath;
    Activity _current = null;
    /**
     * Lets documentLoaded restyle the background and dismiss the dialog only on its first call,
     * even though the DOMContentLoaded listener is injected more than once per load.
     */
    private boolean isFirstPage = true;
    private boolean isRummyCirclePage = false;
    private boolean setPageEvents = false;
    private String pageUrl = "";
    boolean isBackGroundTransparent = false;

    private String orientation;
    private PurchaseInfoModel mPurchaseInfoModel;

    /**
     * Incremented on each shouldOverrideUrlLoading call; setresultForRoyalEntryAddCash reports a
     * failed purchase only once this is above zero.
     */
    protected int count = 0;
    private boolean addCashFromRoyalEntry;
    private String removeMandateMobileHeader = "";

    /**
     * Cleared by whichever of onPageFinished or onReceivedError runs first, so exactly one of the
     * landed or discarded deep-link events is tracked per activity.
     */
    private boolean isFirstDeepLinkPage = true;
    private boolean isRumbleOnboardingJourney;
    private boolean isMMOnboardingJourney;
    private boolean isSWOnboardingJourney;

    /**
     * Unity target object and method for the onboarding journeys, filled from intent extras in
     * onCreate and used by finish().
     */
    private String callbackObject = "";
    private String callbackFunction = "";
    /**
     * -1 matches no animation branch in finish(); the intent sets 0 or another value, and the
     * bridge sets 2 for a "RightCenter" close.
     */
    private int closeDirection = -1;
    /**
     * Only checked for the MM journey: 0 plays the slide-in-from-right transition.
     */
    private int openDirection = -1;
    /**
     * JSON payload sent to Unity on close; MM and SW journeys set a default and the page may
     * replace it when closing the overlay.
     */
    private String callbackData="";

    /**
     * Tracks the close click with add-cash metadata, records the royal-entry failure result if one
     * applies, then finishes.
     */
    private View.OnClickListener closeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NativeUtil.trackEvents(LoadWebView.this, "clicked", "lobby/addCash/closeButton", "lobby",
                    NativeUtil.getAddCashMetadata(url, NativeUtil.getDeviceId(LoadWebView.this), null));
            setresultForRoyalEntryAddCash();
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is made transparent before the content is set, so pages that ask
        // for a transparent background show whatever lies beneath the activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().log("::LoadWebview::onCreate LoadWebview");
        // Stays true while this screen is alive; onDestroy sets it back to false.
        UnityActivity.webViewFlag = true;
        // relaunchIfApplicable may call finish(); returning here skips building a web view for an
        // activity that is already being torn down.
        relaunchIfApplicable();
        if (isFinishing()) {
            return;
        }
        // Refreshes the static baseurl before any URL is resolved below; the method is protected,
        // so a subclass can override it.
        setBaseUrl();
        Log.d(TAG, "in onCreate()");
        // Replaced by the intent extras, which may be null when no extras were sent, hence the
        // null check before reading the purchase info.
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
            this.url = intent.getStringExtra("url");
            isRumbleOnboardingJourney = intent.getBooleanExtra("IS_RUMBLE_ONBOARDING_JOURNEY", false);
            // Each journey block overwrites callbackObject and callbackFunction; if more than one
            // flag is set, the SW values win because that block runs last. The direction extra
            // defaults to 0.
            if(isRumbleOnboardingJourney){
                this.callbackObject = intent.getStringExtra("EXTRA_CALLBACK_OBJECT");
                this.callbackFunction = intent.getStringExtra("EXTRA_CALLBACK_FUNCTION");
                this.closeDirection = intent.getIntExtra("EXTRA_DIRECTION", 0);
            }

            isMMOnboardingJourney = intent.getBooleanExtra("EXTRA_IS_MM_ONBOARDING_JOURNEY",false);
            if(isMMOnboardingJourney){
                this.callbackObject = intent.getStringExtra("EXTRA_CALLBACK_OBJECT");
                this.callbackFunction = intent.getStringExtra("EXTRA_CALLBACK_FUNCTION");
                this.openDirection = intent.getIntExtra("EXTRA_DIRECTION", 0);
                // Default close payload for the MM journey; closeOverlayWithAnimation can replace
                // it with the page's own JSON.
                this.callbackData = "{\"type\":\"MM\",\"action\":\"close\"}";
            }

            isSWOnboardingJourney = intent.getBooleanExtra("IS_SW_ONBOARDING_JOURNEY", false);
            if(isSWOnboardingJourney){
                this.callbackObject = intent.getStringExtra("EXTRA_CALLBACK_OBJECT");
                this.callbackFunction = intent.getStringExtra("EXTRA_CALLBACK_FUNCTION");
                this.closeDirection = intent.getIntExtra("EXTRA_DIRECTION", 0);
                this.callbackData = "{\"type\":\"SW\",\"action\":\"close\"}";
            }

            isBackGroundTransparent = intent.getBooleanExtra("isBackGroundTransparent", false);
            this.addCashFromRoyalEntry = intent.getBooleanExtra("addCashFromRoyalEntry", false);
            this.orientation = intent.getStringExtra("orientation");

            // downtime is static, so this value stays in effect for later instances until finish()
            // resets it.
            downtime = intent.getBooleanExtra("down_time", false);
        }

        // Extras take priority over saved state, so a relaunched activity falls back to the model
        // stored by onSaveInstanceState.
        if (bundle != null && bundle.containsKey("purchase_info")) {
            mPurchaseInfoModel = (PurchaseInfoModel) bundle.getSerializable("purchase_info");
        } else if (savedInstanceState != null && savedInstanceState.containsKey("purchase_info")) {
            mPurchaseInfoModel = (PurchaseInfoModel) savedInstanceState.getSerializable("purchase_info");
        }
        // With no "url" extra the intent's data URI is used; with neither, the URL is empty and
        // ends up as baseurl alone.
        if (url == null) {
            Uri data = intent.getData();

            // check if the url contains some data or it's empty
            if (data != null) {
                // convert data to string
                url = data.toString();
            } else {
                url = "";
            }
        }
        // Strips one leading slash before baseurl is prepended, e.g. "/lobby" becomes "lobby".
        if (url.length() > 0 && url.substring(0, 1).equals("/")) {
            url = url.substring(1);
        }

        // Orientation is chosen in this priority: a reset-password URL (portrait only for one
        // product flavor), then the "portrait" extra, then an orientation=portrait query parameter
        // (any case), otherwise landscape. Exceptions are swallowed so a failure here does not
        // stop creation; the kyc and pan checks later may override the choice.
        try {
            //Reset Password
            if (NativeUtil.isResetPasswordUrl(url)) {
                if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if ("portrait".equals(orientation)) {
                Log.i("Loadwebview","webview is changing to "+orientation);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if ("portrait".equalsIgnoreCase(getOrientationFromQueryParams(url))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
        }
        // Mode 0 is MODE_PRIVATE; the editor is prepared once for the activity's lifetime.
        prefs = getSharedPreferences("com.rummycircle.cookies", 0);
        editor = prefs.edit();

        // indexOf > 0 needs the word after the first character; on forgot or register pages
        // session cookies are dropped so the page starts without the current session.
        if (url.indexOf("forgot") > 0 || url.indexOf("register") > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
        }
        webViewLayout = new RelativeLayout(this);
        webViewLayout.setBackgroundColor(Color.TRANSPARENT);
        try {
            // The anonymous subclass reports that the view is not a text editor; if construction
            // throws, the activity finishes at once.
            webview = new RCWebView(this, webViewLayout) {
                @Override
                public boolean onCheckIsTextEditor() {
                    return false;
                }
            };
            Log.d("RCWebView", "" + webview);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Requests focus on touch down and up so page inputs can take the keyboard; returning
        // false leaves the event for the WebView to handle.
        webview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webViewLayout.setBackgroundColor(Color.TRANSPARENT);
        webViewLayout.addView(webview, rlp);
        // Static dialog shared by all instances; this one replaces any earlier one and is
        // dismissed by page finish, 100% progress, documentLoaded or finish().
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
        setContentView(webViewLayout);
        // Applies the helper's layout workaround to this activity; it runs after setContentView so
        // the content view exists.
        AndroidBug5497Workaround.assistActivity(this);
        // Add the interface
        webview.addJavascriptInterface(new WebAppInterface(LoadWebView.this), "Android");
        CookieSyncManager.getInstance().sync();

        // URLs on the two fixed domains or the studio host are loaded as given; otherwise the URL
        // is kept if it is on the main domain or already starts with baseurl, else baseurl is
        // prefixed, e.g. "lobby" becomes baseurl + "lobby". A path like "lobby" has no host, so
        // isUrlOnDomain returns false for it.
        if (isUrlOnDomain(this.url, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE)) {
            this.webLoadUrl = this.url;
        } else if (isUrlOnDomain(this.url, "gamestudio.example")) {
            this.webLoadUrl = this.url;
        } else {
            this.webLoadUrl = isUrlOnDomain(this.url, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE) || this.url.startsWith(LoadWebView.baseurl) ? this.url : LoadWebView.baseurl + this.url;
        }

        Log.d(getClass().getSimpleName(), "before RCWebViewClient");

        RCWebViewClient rcWebViewClient = new RCWebViewClient(this) {
            // Set when the main document is requested, so the next intercepted request injects the
            // DOMContentLoaded listener while the document is still loading.
            private boolean loadHtml = false;

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                boolean returnValue = super.onRenderProcessGone(view, detail);
                gotoLobby();
                return returnValue;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Counts navigations the page triggers; the royal-entry failure result depends on
                // this being non-zero.
                count++;
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, String interceptURL) {
                if (interceptURL.contains("showSecurePayPage.html")) {
                    LoadWebView.this.url = interceptURL;
                }
                if (!interceptReq)
                    return super.shouldInterceptRequest(view, interceptURL);
                Log.i("interceptURL", interceptURL);

                // When a script URL is stored, it is loaded on the UI thread on each intercepted
                // request.
                if (LoadWebView.this.removeMandateMobileHeader != null && !removeMandateMobileHeader.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(LoadWebView.this.removeMandateMobileHeader);
                        }
                    });
                }
                // Runs on the request after the main document: injects the DOMContentLoaded
                // listener once and clears the flag.
                if (loadHtml) {
                    loadHtml = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //check for document ready.
                                LoadWebView.this.webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {\n    Android.documentLoaded();\n  });\n");
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                if (interceptURL.equals(LoadWebView.this.webLoadUrl)) {
                    loadHtml = true;
                }
                return super.shouldInterceptRequest(view, interceptURL);

            }

            @Override
            public void onPageFinished(WebView view, String interceptURL) {
                LoadWebView.this.url = interceptURL;
                if (isFinishing()) {
                    return;
                }
                super.onPageFinished(view, interceptURL);
                if (isFirstDeepLinkPage) {
                    trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen", "view_displayed", null, null);
                    isFirstDeepLinkPage = false;
                }
                if (!isBackGroundTransparent)
                    view.setBackgroundColor(Color.WHITE);
                try {
                    //check for document ready.
                    LoadWebView.this.webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {\n    Android.documentLoaded();\n  });\n");
                    if (interceptURL.toLowerCase().contains(LoadWebView.this.webLoadUrl)) {
                        view.clearHistory();
                    }
                    // With no network the dialog stays up, covering the failed page.
                    if (NativeUtil.getInstance().isNetworkAvailable(LoadWebView.this)) {
                        if (LoadWebView.progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resets the error flag for each new load; onBackPressed uses it to skip the
                // page-specific back handling after a failed load.
                super.onPageStarted(view, url, favicon);
                webviewLoadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webviewLoadError = true;
                view.setBackgroundColor(Color.WHITE);
                if (isFirstDeepLinkPage) {
                    Log.i("AFDEBUG", "onReceivedError: ");
                    trackDeepLinkLandingEvent("deepLinking/deepLinkDiscarded", "action_failed", description, "WEB_DL_LOAD_FAILURE");
                    isFirstDeepLinkPage = false;
                }

            }

            // Reads screen_type, dl_source_of_invocation and inferred_url from the launch intent;
            // nothing is tracked without inferred_url. campaign_info is taken from that URL's
            // query string.
            private void trackDeepLinkLandingEvent(String eventId, String eventName, String errorMessage, String errorId) {
                if(activity == null || activity.getIntent() == null) {
                    return;
                }
                String screenType = activity.getIntent().getStringExtra("screen_type");
                String sourceOfInvocation = activity.getIntent().getStringExtra("dl_source_of_invocation");
                String inferredUrl = activity.getIntent().getStringExtra("inferred_url");

                if(inferredUrl == null)
                    return;

                Uri intendedUri = Uri.parse(inferredUrl);
                String campaignInfo = intendedUri.getQueryParameter("campaign_info");
                NativeUtil.trackEvents(activity, eventName, eventId, "",
                        NativeUtil.getDLMetadata(activity, errorMessage, errorId, null, sourceOfInvocation, campaignInfo, null, null, inferredUrl, screenType, null));
            }
        };


        webview.setWebViewClient(rcWebViewClient);
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Log.d("", "onPermissionRequest");
                String origin = String.valueOf(request.getOrigin());
                if (isUrlOnDomain(origin, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE)
                        || isUrlOnDomain(origin, Uri.parse(LoadWebView.baseurl).getHost())
                        || isUrlOnDomain(origin, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE)
                        || isUrlOnDomain(origin, "gamestudio.example")) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            // Answers any pending callback with null, then offers a chooser for images with the
            // camera as an extra option. The camera option writes to a new Pictures file shared
            // through FileProvider under the authority "<package>.provider" and is dropped if the
            // file cannot be created. Returning true tells WebView the callback will be answered,
            // which onActivityResult does.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {

                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File

                        Log.e("CHOOSER", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult turn the path straight back
                        // into a URI with Uri.parse.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(LoadWebView.this, getPackageName() + ".provider", photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

                return true;

            }

            // Single-file chooser path: the camera target is a timestamped JPEG in a public
            // Pictures subfolder, and onActivityResult returns it when the camera sends no data.
            // Any exception is shown as a toast and mUploadMessage stays set.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                try {
                    File imageStorageDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , "AndroidExampleFolder");

                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mCapturedImageURI = Uri.fromFile(file); // save to the private variable

                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");

                    Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Exception:" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            // Delegates with an empty accept type, which the two-argument version ignores.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                openFileChooser(uploadMsg, "");
            }

            // The capture hint is dropped; behaviour matches the two-argument version.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Logs page console output as "message @ line N: source" under the webViewConsole
                // tag.
                Log.i("webViewConsole", String.format("%s @ line %d: %s", cm.message(), cm.lineNumber(), cm.sourceId()));
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A second dismissal path for pages whose onPageFinished runs while offline, since
                // it dismisses only with network available.
                if (newProgress >= 100 && progressDialog != null && LoadWebView.progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Only the MM journey with direction 0 slides in from the right; other cases keep the
        // default transition.
        if(isMMOnboardingJourney){
            if(this.openDirection == 0){
                this.overridePendingTransition(R.anim.slide_in_right, 0);
            }
        }

        // KYC pages force portrait and URL-decode the whole URL; a URL containing both "kyc" and
        // "pan" ends up landscape and decoded twice, so "%252F" ends as "/".
        if(webLoadUrl.contains("kyc")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            try {
                webLoadUrl = URLDecoder.decode(webLoadUrl, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if(webLoadUrl.contains("pan")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            try {
                webLoadUrl = URLDecoder.decode(webLoadUrl, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // Appends the flag with "&" when a query exists and "?" otherwise; during downtime a URL
        // without a query is loaded unchanged, e.g. "base/lobby" stays as is while "base/a?x=1"
        // still becomes "base/a?x=1&multipleWebViewEnable=true".
        if (webLoadUrl.contains("?")) {
            webLoadUrl = webLoadUrl.concat("&multipleWebViewEnable=true");
        } else if (!downtime) {
            webLoadUrl = webLoadUrl.concat("?multipleWebViewEnable=true");
        }
        FirebaseCrashlytics.getInstance().log("::LoadWebview::url" + webLoadUrl);
        Log.d("Loadwebview", "url " + webLoadUrl);
        webview.loadUrl(webLoadUrl);

    }

    /**
     * Unless the app came through the splash screen or downtime is set, the splash screen is
     * started and this activity finishes; onCreate checks isFinishing() right after.
     */
    protected void relaunchIfApplicable() {

        if (!NativeUtil.isLaunchedFromSplashScreen && !downtime) {
            NativeUtil.launchSplashScreen(this);
            finish();
        }
    }

    /**
     * Reloads the lobby, then finishes every LoadWebView (this one included) and
     * AddCashPermissionActivity in the app's activity stack.
     */
    private void gotoLobby() {
        NativeUtil.getInstance().reloadLobby(LoadWebView.this, webview);
        List<Activity> activityStack = AppSettings.getApplication().getActivityStack();
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (activity instanceof LoadWebView || activity instanceof AddCashPermissionActivity) {
                    activity.finish();
                }
            }
        }
    }

    protected void setBaseUrl() {
        LoadWebView.baseurl = UrlUtil.mrcUrl;
    }

    /**
     * Returns null when the URL has no orientation parameter, which then falls through to
     * landscape.
     */
    private String getOrientationFromQueryParams(String url) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("orientation");
    }

    private static boolean isUrlOnDomain(String url, String domain) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Only for add-cash screens opened from royal entry after at least one navigation: sets
     * RESULT_OK with isSuccess false, a fixed failure message and the purchase model, so the
     * caller sees a failed purchase when the user leaves.
     */
    private void setresultForRoyalEntryAddCash() {
        if (addCashFromRoyalEntry && count > 0) {
            Intent intent = new Intent();
            intent.putExtra("isSuccess", false);
            intent.putExtra("tournamentSuccessData", "{\"errorMessage\": \"Failure! Your transaction could not go through.\"}");
            intent.putExtra("purchase_info", mPurchaseInfoModel);
            setResult(RESULT_OK, intent);
        }
    }


    /**
     * Creates the file in public Pictures with a "JPEG_yyyyMMdd_HHmmss_" prefix; createTempFile
     * adds a unique part before ".jpg" and throws IOException if the file cannot be made.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        Log.d("imagefile", "image: " + imageFile);
        return imageFile;
    }


    /**
     * Hides rather than dismisses, so the same dialog can be shown again.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Static, so a new instance's dialog replaces the previous one and any instance's callbacks
     * can dismiss it.
     */
    private static ProgressDialog progressDialog;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While inProgress is true every touch is consumed here and never reaches the web view.
        if (inProgress) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setPositiveButton("Ok", null).show();
    }


    @Override

    protected void onNewIntent(final Intent intent) {

        super.onNewIntent(intent);

        Uri data = intent.getData();

        String url;

        if (data != null) {
            // convert data to string
            url = data.toString();
        } else {
            return;
        }

        if (!isUrlOnDomain(url, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE)) {

            // strip a leading slash before prefixing the base url
            if (url.length() > 0 && url.substring(0, 1).equals("/")) {
                url = url.substring(1);
            }

            if (!isUrlOnDomain(url, bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE)) {
                url = baseurl + url;
            }
        }

        if (null != webview) {
            webview.loadUrl(url);
        }
    }

    /**
     * Created in onCreate; may be null if construction failed, so callbacks check it before use.
     */
    protected RCWebView webview;
    /**
     * Shared by all instances and refreshed by setBaseUrl in each onCreate.
     */
    protected static String baseurl = UrlUtil.mrcUrl;
    /**
     * Set from the launch intent and reset by finish(); while true, back presses are ignored, the
     * splash relaunch is skipped and no query flag is appended to a URL without a query.
     */
    public static boolean downtime = false;
    boolean inProgress = false;

    /**
     * JavaScript bridge for the page, also wired to the add-cash event listener of its parent
     * class. Bridge methods are called off the UI thread, so each one that touches views or
     * finishes the activity posts its work with runOnUiThread.
     */
    public class WebAppInterface extends RCWebViewJavaScriptInterface {
        Activity mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Activity c) {
            super(c, webview);

            setOnReactJsAddCashEventListener(new DefaultOnAcrEventListener() {
                @Override
                public void onBackClicked() {
                    // Back from the add-cash page goes through the same history-or-finish logic as
                    // the hardware back key.
                    runOnUiThread(() -> goBackWebView());
                }

                @Override
                public void onGoToLobby(String reactNativeResponse) {
                    if(checkForRoyalEntryTournamentPurchase(reactNativeResponse)){
                        return;
                    }
                    Runnable gotoLobby = () -> {
                        // Unity is told the add-cash screen closed when the current page is an
                        // add-cash URL or the loaded URL was a KYC one.
                        if(NativeUtil.isAddCashURL(webview.getUrl()) || webLoadUrl.contains("kyc")) {
                            Log.d("UnityUIUpdateBridge", "onAddCashClosed from back");
                            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge","onAddCashClosed", "");
                        }
                        NativeUtil.getInstance().reloadLobby(LoadWebView.this, webview);
                        List<Activity> activityStack = AppSettings.getApplication().getActivityStack();
                        if (activityStack != null && activityStack.size() > 0) {
                            for (Activity activity : activityStack) {
                                if (activity instanceof LoadWebView || activity instanceof AddCashPermissionActivity) {
                                    activity.finish();
                                }
                            }
                        }
                    };
                    runOnUiThread(gotoLobby);
                }

                @Override
                public void closeKYCWebView(String reactNativeResponse) {
                    // Only reloads the lobby; this screen stays open.
                    NativeUtil.getInstance().reloadLobby(LoadWebView.this, webview);
                }

            });
            mContext = c;
        }

        /**
         * Returns true only for a response shaped like
         * {"data":{"widgetsource":"royal_entry","ticketId":"t1","success":true}}, after finishing
         * with that result. Bad JSON, a missing data object or missing keys return false. If
         * "success" is missing its read throws after both strings are set, so the purchase is
         * processed as failed.
         */
        public boolean checkForRoyalEntryTournamentPurchase(String reactNativeResponse) {
            if (reactNativeResponse == null || reactNativeResponse.isEmpty()) {
                return false;
            }
            JSONObject jsonObjectOuter = null;
            try {
                jsonObjectOuter = new JSONObject(reactNativeResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObjectOuter == null) {
                return false;
            }

            JSONObject response = null;
            if (jsonObjectOuter.has("data")) {
                try {
                    response = jsonObjectOuter.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (response == null || !response.has("widgetsource") || !response.has("ticketId")) {
                return false;
            }

            String ticketId = null;
            String widgetSource = null;
            boolean isSuccess = false;
            try {
                ticketId = response.getString("ticketId");
                widgetSource = response.getString("widgetsource");
                isSuccess = response.getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (ticketId == null || widgetSource == null || !widgetSource.equals("royal_entry")) {
                return false;
            }
            processRoyalEntryTicketPurchasedResponse(response.toString(), isSuccess);
            return true;
        }

        /**
         * Sends the purchase result event only when a purchase model exists, then finishes with
         * RESULT_OK in every case; the real outcome is carried in the isSuccess extra along with
         * the response JSON and the purchase model.
         */
        private void processRoyalEntryTicketPurchasedResponse(String success, boolean isSuccessful) {
            PurchaseInfoModel purchaseInfo = getPurchaseInfo();
            if(purchaseInfo != null) {
                sendPurchaseResultEvent(isSuccessful, purchaseInfo, success);
            }
            Intent intent = new Intent();
            intent.putExtra("isSuccess", isSuccessful);
            intent.putExtra("tournamentSuccessData", success);
            intent.putExtra("purchase_info", purchaseInfo);
            setResult(RESULT_OK, intent);

            finish();
        }


        /**
         * Show a toast from the web page
         */
        @JavascriptInterface
        public void showToast(String toast) {
            // Uses the activity passed to the constructor as the toast's context.
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }



        @JavascriptInterface
        public void setLoginId(String loginId) {
        }

        @JavascriptInterface
        public void gotoUrl(String urlto) {
        }

        /**
         * Closes through mContext, so finish() runs and delivers the Unity callback with the
         * closing animation.
         */
        @JavascriptInterface
        public void closeRumbleOnboardingWithAnimation(){
            LoadWebView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.finish();
                }
            });
        }

        @JavascriptInterface
        public void closeOverlayWithAnimation(String closeDirection, String jsonData) {
            LoadWebView.this.runOnUiThread(() -> {
                if(closeDirection.equalsIgnoreCase("RightCenter")){
                    LoadWebView.this.closeDirection = 2;
                }
                LoadWebView.this.callbackData = jsonData;
                LoadWebView.this.finish();
            });
        }

        @JavascriptInterface
        public void closeSWOverlayWithAnimation(String closeDirection, String jsonData) {
            LoadWebView.this.runOnUiThread(() -> {
                if(closeDirection.equalsIgnoreCase("RightCenter")){
                    LoadWebView.this.closeDirection = 2;
                }
                LoadWebView.this.callbackData = jsonData;
                LoadWebView.this.finish();
            });
        }

        @JavascriptInterface
        public void documentLoaded() {
            Log.i("documentReady", "document is loaded  " + LoadWebView.this.webLoadUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LoadWebView.this.isFirstPage) {
                        Log.i("documentReady", "document is loaded  " + LoadWebView.this.webLoadUrl);
                        try {
                            webViewLayout.setBackgroundResource(R.drawable.in_app_dialog_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                        try {
                            webview.setBackgroundResource(R.drawable.in_app_dialog_bg);
                            webview.setBackgroundColor(Color.WHITE);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        if (LoadWebView.progressDialog != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        isFirstPage = false;
                    }
                }
            });
        }
    }

    @Override
    public void finish() {

        downtime = false;

        if (!isFinishing()) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        NativeUtil.getInstance().unRegisterAutoFillOTPBR(getApplicationContext());
        if (isRumbleOnboardingJourney) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(callbackFunction) && !TextUtils.isEmpty(callbackObject)) {
                        UnityActivity.SendMessageToUnity(callbackObject, callbackFunction, "");
                    }
                }
            }, AppSettings.getApplication().getResources().getInteger(R.integer.rumble_onboarding_closing_animation_duration));

            super.finish();
            if (closeDirection == 0) {
                overridePendingTransition(0, R.anim.scale_down_closing);
            }else if(closeDirection == 1){
                overridePendingTransition(0, R.anim.scale_down_closing_bottom_top);
            }
        }else if(isMMOnboardingJourney){
            new Handler().postDelayed(() -> UnityActivity.SendMessageToUnity(callbackObject, callbackFunction, callbackData),
            AppSettings.getApplication().getResources().getInteger(R.integer.onboarding_closing_animation_duration));

            super.finish();
            if(closeDirection == 2){
                overridePendingTransition(0, R.anim.scale_down_closing_left_right_center);
            }
        }
        else if(isSWOnboardingJourney){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(callbackFunction) && !TextUtils.isEmpty(callbackObject)) {
                        UnityActivity.SendMessageToUnity(callbackObject, callbackFunction,callbackData);
                    }
                }
            }, AppSettings.getApplication().getResources().getInteger(R.integer.onboarding_closing_animation_duration));

            super.finish();
            if (closeDirection == 2) {
                overridePendingTransition(0, R.anim.scale_down_closing_left_right_center);
            }
        }else {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;

                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        // If there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null) {
                            Log.d("mCameraPhotoPath", "" + mCameraPhotoPath);
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else {
                            if (mCameraPhotoPath != null) {
                                Log.d("mCameraPhotoPath", "" + mCameraPhotoPath);
                                results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                            }
                        }
                    }
                }

                if (mFilePathCallback != null) {

                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                }

            } else {
                // Older platforms answer the single-URI callback: the camera URI when no intent
                // came back, else the intent's data.
                if (mUploadMessage == null) return;
                Uri result = null;
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (intent == null) {
                            result = mCapturedImageURI;
                        } else {
                            result = intent.getData();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "activity :" + e,
                                Toast.LENGTH_LONG).show();
                    }
                }
                if (mUploadMessage != null) {

                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }

            }

        }

        // UPI payment request codes
        if (requestCode == 9919 ||
                requestCode == RPPaymentActivity.REQUEST_CODE ||
                requestCode == ApplicationConstants.PHONEPE_PAYMENT_REQUEST_CODE) {
            // Payment request codes are handed to NativeUtil whatever the result code, with a
            // possibly null intent.
            NativeUtil.getInstance().handleUPIPaymentResponse(requestCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("WEBVIEW:", "BACK CLICKED");
        if (downtime) {
            return;
        }
        setresultForRoyalEntryAddCash();

        if (webview != null && webview.getUrl() != null
                && (NativeUtil.isAddCashURL(webview.getUrl())
                || webview.getUrl().contains("kyc")
                || webview.getUrl().contains("pan")
                || webview.getUrl().contains("withdraw")
                || webview.getUrl().contains("account"))
                && !webviewLoadError) {
            if (webview.getUrl().contains("rcspa")) {
                // let the web page handle the back event
                AcrReactJsBridge.sendEventToLego(webview, 6, null);
            }else {
                goBackWebView();
            }
        }else {
            goBackWebView();
        }
    }
    /**
     * Goes back in page history when possible unless the current URL contains NativeUtil.rgpUrl;
     * otherwise the screen finishes.
     */
    private void goBackWebView(){
        if (webview != null && webview.canGoBack() && !url.contains(NativeUtil.rgpUrl)) {
            Log.i("WEBVIEW", "BACK BUTTON : can go back");
            webview.goBack();


        } else {
            Log.i("WEBVIEW", "BACK BUTTON : can not go back, Finish");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        NavigationBridge.setUpAddCashProgressInMainProcess(false);
        NativeUtil.getInstance().setAddCashInProgress(false);
        Log.d("EDSCheck", "LoadWebView onDestroy true");
        EdsMessageHandler.getInstance().setIsProcessMessage(true);

        if (null != webview) {
            try {
                webview.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        UnityActivity.webViewFlag = false;
        JsUtilsInterface.setIsKycForNativeInitiated(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same "purchase_info" key that onCreate reads back from saved state.
        super.onSaveInstanceState(outState);
        if (mPurchaseInfoModel != null) {
            outState.putSerializable("purchase_info", mPurchaseInfoModel);
        }
    }

    @Override
    public boolean isRunning() {
        return !isFinishing();
    }

    @Override
    public PurchaseInfoModel getPurchaseInfo() {
        return mPurchaseInfoModel;
    }

    @Override
    public void onOtpReceived(String otp) {
        Log.d("WEBVIEWOTP", "Current otp is " + otp);
        // JSONObject.quote turns the OTP into a quoted, escaped JavaScript string, e.g. 1234
        // becomes "1234" in the call.
        webview.loadUrl("javascript:MobileVerification.pushToOTPVerificationInput(" + JSONObject.quote(otp) + ");");
    }

    @Override
    public boolean canHandleUrl(final Uri url) {
        return true;
    }

    @Override
    public void sendOTPTimeOutTrackingEvent() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_TRUE || requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_FALSE) {
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean neverAskAgainSelected = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
                neverAskAgainSelected = !shouldShowRequestPermissionRationale(permissions[0]);
            }
            SystemPermissionEvent systemPermissionEvent = new SystemPermissionEvent(isGranted, requestCode, neverAskAgainSelected);
            RxBus.getInstance().sendEvent(systemPermissionEvent);
        }
    }

    @Override
    protected void onRestart() {
        // When NativeUtil's launch flag is set on return, the page steps back once and the flag is
        // cleared so later restarts do not step back again.
        super.onRestart();
        Log.d("LoadWebView", "onRestart");
        NativeUtil instance = NativeUtil.getInstance();
        if (instance.isWhatsAppLaunched()) {
            webview.goBack();
            instance.setWhatsAppLaunched(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LoadWebView", "onResume");
        // Pending KYC update data is sent to the page as event 312 and then cleared, so it is
        // delivered once.
        if (!PreferenceManager.getInstance().getKycUpdateData().equals("")) {
            Log.d("LoadWebView", "sending 312");
            AcrReactJsBridge.sendEventToLego(webview, 312, PreferenceManager.getInstance().getKycUpdateData());
            PreferenceManager.getInstance().setKycUpdateData("");

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars again each time the window regains focus, since dialogs or other
        // apps can bring them back.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Immersive full-screen: the navigation and status bars are hidden, the layout draws behind
     * them and stays stable when they reappear.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

}
