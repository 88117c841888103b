package apps.rummycircle.com.mobilerummy.bridges;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadOverlayUnity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewKYC;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebviewChatBot;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.DemoInterface;
import bralanor.utils.JsUtilsInterface;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.webview.RCWebView;
import bralanor.webview.RCWebViewClient;
import bralanor.webview.RCWebViewJavaScriptInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeWebViewBridge extends BaseBridge {

    private static final String TAG = "UNITY_BRIDGE:WebView";
    /**
     * The lobby activity, re-read by NavigationBridge.setUpSwitchData whenever a UnityActivity is
     * created.
     */
    static UnityActivity activity = UnityActivity.app;
    private static NativeWebViewBridge nativeWebViewBridge;

    public static void openWebBrowser() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The target is the configured base URL followed by the upgrade-crash instruction path,
        // joined by plain concatenation, so the path must supply any separator the base lacks.
        i.setData(Uri.parse(UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getMrcUrl() + UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getUpgradeCrashInstructionUrl()));
        activity.startActivity(i);
    }

    /**
     * Uses the connectivity flag kept by ConnectionStatusReceiver; the three-argument form lets a
     * caller pass its own connectivity result.
     */
    public static void showWebView(final String url, final String data) {
        showWebView(url, data, ConnectionStatusReceiver.isNetworkConnected);
    }

    /**
     * When offline, only the disconnect message is shown and nothing is loaded; the data argument
     * ends up as the orientation extra in loadWebView.
     */
    public static void showWebView(final String url, final String data, boolean isNetworkConnected) {
        if (isNetworkConnected)
            loadWebUrl(url, data);
        else
            UnityActivity.showDisconMessage();


    }

    public static void showKYCPopUpFromMain() {
        // initiationPoint is left empty here, and unlike showKYCPopUp this path does not set
        // NativeUtil.kycInitiationPoint or the JsUtilsInterface KYC flag.
        loadKYCWebView(activity, "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=");
    }

    /**
     * Both status values are only logged; the screen opened is always the PAN URL plus "EDS", with
     * a transparent background.
     */
    public static void showPANVerificationPopUp(int panApprovedStatus, int prevPanStatus) {
        Log.d("NativeWebViewBridge", "showPANVerificationPopUp: panStatus - " + panApprovedStatus + ", prevPanStatus - " + prevPanStatus);
        loadWebUrl(NativeUtil.panUrl + "EDS", "", true);
    }

    /**
     * Defaults to an opaque background.
     */
    private static void loadWebUrl(final String url, String data) {
        loadWebUrl(url, data, false);
    }

    /**
     * Routes a URL: add-cash URLs go through geo-location validation and the add-cash path
     * chooser, and any other URL opens the LoadWebViewUnity activity.
     */
    public static void loadWebUrl(final String url, String data, boolean isBackgroundTransparent)
    {
        Log.d(TAG, "URL: " + url);
        // Any progress dialog is dismissed before either branch, so it does not stay over the web
        // view or the add-cash screen.
        UnityActivity.dismissProgressDialog();
        if(NativeUtil.isAddCashURL(url))
        {
            // If validation returns anything other than NO_ERROR, the method ends here and no
            // add-cash screen is opened.
            if(LocationFetchUtils.validateGeoLocationAndShowDialog() == LocationFetchUtils.LocationValidationResult.NO_ERROR)
            {
                UnityActivity.stopLoading();
                Uri uri = Uri.parse(url);
                String AddCashSource;
                // The tracking source comes from the acwTrackingSource query parameter and falls
                // back to "rc_lobby" when it is absent; for example
                // "...?acwTrackingSource=new-geo-tutorial" gives the source "new-geo-tutorial".
                if(uri.getQueryParameter("acwTrackingSource") !=null){
                    AddCashSource = uri.getQueryParameter("acwTrackingSource");
                }else{
                    AddCashSource = "rc_lobby";
                }

                if(!TextUtils.isEmpty(AddCashSource)){
                    if(AddCashSource.contains("deepLink")){
                    }
                }

                // For a source containing "new-geo-tutorial" the path choice is held back until
                // acrSubject emits; the first value, true or false, disposes
                // activity.acrDisposable, and with it every subscription it holds, then chooses
                // the path on the main thread.
                if(!TextUtils.isEmpty(AddCashSource) && AddCashSource.contains("new-geo-tutorial")){
                    // Copied to a final local because the anonymous Consumer can only capture
                    // effectively final variables.
                    final String source = AddCashSource;
                    activity.acrDisposable.add(activity.acrSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            activity.acrDisposable.dispose();
                            NavigationBridge.decidePathBasedOnAddCashAB(activity, url, source);
                        }
                    }));
                }
                else {
                    NavigationBridge.decidePathBasedOnAddCashAB(activity, url, AddCashSource);
                }
            }
        }
        else {
            loadWebView(url, data, isBackgroundTransparent);
        }
    }

    /**
     * Opens LoadWebViewUnity for a result only when no other web view holds webViewFlag; a second
     * call while the flag is set is dropped without any callback, and the flag is left for other
     * code to clear.
     */
    public static void loadWebView(String url, String orientation, boolean isBackgroundTransparent) {
        Log.d(TAG, "url: " + url);
        if (!UnityActivity.webViewFlag) {
            UnityActivity.webViewFlag = true;
            Intent intent = new Intent(activity, LoadWebViewUnity.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            intent.putExtra("isBackGroundTransparent", isBackgroundTransparent);
            // Tracking data is read and nulled in one step so only the first add-cash launch after
            // a deep link carries screen_type, inferred_url and dl_source_of_invocation.
            if(NativeUtil.isAddCashURL(url))
            {
                if (UnityActivity.dlTrackingData != null) {
                    intent.putExtra("screen_type", UnityActivity.dlTrackingData.getScreenType());
                    intent.putExtra("inferred_url", UnityActivity.dlTrackingData.getInferredUrl());
                    intent.putExtra("dl_source_of_invocation", UnityActivity.dlTrackingData.getDlSource());
                    UnityActivity.dlTrackingData = null;
                }
            }
            activity.startActivityForResult(intent, UnityActivity.WEBVIEW_RESULTCODE);
        }
    }

    /**
     * Opens LoadOverlayUnity with default page-load and close page paths when data is null or
     * empty, and a 0 x 0 size when overlaySizeData is null or empty; it does not check or set
     * webViewFlag.
     */
    public static void showOverlayWebView(final String url, String data, String overlaySizeData) {
        if (data == null || data.equals("")) {
            JSONObject object = new JSONObject();
            try {
                object.put("startLoadUrl", "overlay/pageloadstart.html");
                object.put("finishLoadUrl", "overlay/pageloadfinish.html");
                object.put("CloseUrl", "overlay/overlayclose.html");
                data = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (overlaySizeData == null || overlaySizeData.equals("")) {
            JSONObject object = new JSONObject();
            try {
                object.put("OverlayHeight", "0");
                object.put("OverlayWidth", "0");
                overlaySizeData = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("profile post login", "showOverlayWebview " + System.currentTimeMillis());
        Intent intent = new Intent(activity, LoadOverlayUnity.class);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        intent.putExtra("overlaySizeData", overlaySizeData);

        if (NativeUtil.isAddCashURL(url)) {
            if (UnityActivity.dlTrackingData != null) {
                intent.putExtra("screen_type", UnityActivity.dlTrackingData.getScreenType());
                intent.putExtra("inferred_url", UnityActivity.dlTrackingData.getInferredUrl());
                intent.putExtra("dl_source_of_invocation", UnityActivity.dlTrackingData.getDlSource());
                UnityActivity.dlTrackingData = null;
            }
        }

        activity.startActivityForResult(intent, UnityActivity.WEBVIEW_RESULTCODE);
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private static void showOverlay(final String content, int width, int height, Boolean showCloseButton, ViewGroup viewGroup) {
        // Returns without doing anything if any web view already holds the flag, or if deep-link
        // data is waiting, so the overlay never covers either.
        if (UnityActivity.webViewFlag) {
            return;
        }

        // Skip the overlay while deep link data is pending.
        if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
            return;
        }

        long tmpAfterSendMsgTS = System.currentTimeMillis();
        Log.d("profile post login", "showOverlay " + tmpAfterSendMsgTS);
        NativeUtil.profilePLOAnalyticsMetadata.setShowOverlayTS(tmpAfterSendMsgTS);

        // The flag is taken before inflating, so calls that arrive while this overlay is on screen
        // are refused by the guard above.
        UnityActivity.webViewFlag = true;
        UnityActivity.postLoginOverlay = activity.getLayoutInflater().inflate(R.layout.postlogin_overlay, null);
        viewGroup.addView(UnityActivity.postLoginOverlay);
        RelativeLayout overlayTopLayout = (RelativeLayout) UnityActivity.postLoginOverlay.findViewById(R.id.overlayRelativeLayout);
        // Assigning even a null listener makes the layout clickable, so taps on the overlay
        // background are consumed instead of reaching the game view underneath.
        overlayTopLayout.setOnClickListener(null);
        LinearLayout layout = (LinearLayout) UnityActivity.postLoginOverlay.findViewById(R.id.overlayLinearLayout);
        final RCWebView webView = new RCWebView(activity, layout);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(width,
                height);

        webView.setLayoutParams(layoutparams);

        // The container is given the same pixel size as the web view so the close button and
        // background line up with the web content.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = height;
        params.width = width;

        layout.setLayoutParams(params);
        layout.addView(webView);

        webView.setWebViewClient(new RCWebViewClient(activity, content) {
            @SuppressLint("NewApi")
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // If the renderer process dies, the overlay is removed through the normal close
                // path before the default handling runs.
                NativeWebViewBridge.closeOverlay(webView);
                return super.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("NewApi")
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Log.d("", "onPermissionRequest");
                // Page permission requests, such as camera or microphone, are granted in full only
                // to origins that match the configured base URL; all others are denied.
                if (isOverlayOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        webView.addJavascriptInterface(new DemoInterface(activity, webView), "InteractiveDemo");

        Log.i("showPostLoginOverlay", "appoverlay url >> "+ UrlUtil.mrcUrl+NativeUtil.postLoginOverlayPage);
        long tmpBeforeLoadUrlTS = System.currentTimeMillis();
        Log.d("profile post login", "before load url " + tmpBeforeLoadUrlTS);
        NativeUtil.profilePLOAnalyticsMetadata.setBeforeLoadUrlTS(tmpBeforeLoadUrlTS);

        // The page loaded is the base URL plus the post-login overlay page; the content parameter
        // only goes to RCWebViewClient.
        webView.loadUrl(UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getMrcUrl() + UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getPostLoginOverlayPage());


        ImageView closeBtn = (ImageView) UnityActivity.postLoginOverlay.findViewById(R.id.logo);

        // The button is hidden but still takes up layout space; the animation listener also
        // receives showCloseButton.
        if (!showCloseButton) {
            closeBtn.setVisibility(View.INVISIBLE);
        }

        final Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(1000);
        anim.setAnimationListener(new UnityActivity.ShowOverlayAnimationListener(closeBtn, showCloseButton));

        closeBtn.setOnClickListener(
                (view) -> {
                    // Clearing the pending details means a later landscape re-show does not bring
                    // back an overlay the user has closed.
                    activity.pendingOverlayDetails = null;
                    view.setVisibility(View.INVISIBLE);
                    closeOverlay(webView);
                }
        );

        webView.addJavascriptInterface(new RCWebViewJavaScriptInterface(activity, webView) {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void overlayClick() {
                Log.i("overlayclick", "Android layer click detected");
                NativeWebViewBridge.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeWebViewBridge.fadeOverlay(webView);
                    }
                });
            }
        }, "Android");

        webView.startAnimation(anim);
    }

    /**
     * Compares only scheme and host, ignoring case, with the configured base URL; a null origin, a
     * missing host or scheme on either side, or a scheme mismatch such as http against an https
     * base all return false.
     */
    private static boolean isOverlayOrigin(Uri origin) {
        if (origin == null || origin.getHost() == null || origin.getScheme() == null) {
            return false;
        }
        Uri base = Uri.parse(UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getMrcUrl());
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(origin.getHost())
                && base.getScheme().equalsIgnoreCase(origin.getScheme());
    }

    /**
     * Re-shows the post-login overlay only in landscape (rotation 90 or 270); in portrait nothing
     * happens and any overlay already shown stays.
     */
    public static void showOverlay(UnityActivity.OverlayDetails overlayDetails) {

        UnityActivity.viewGroup = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // Removes the overlay already attached and releases the flag, so the private
            // showOverlay guard lets the new one through instead of stacking two.
            if (UnityActivity.postLoginOverlay != null)
            {
                if (UnityActivity.viewGroup != null) {
                    UnityActivity.viewGroup.removeView(UnityActivity.postLoginOverlay);
                }
                UnityActivity.webViewFlag = false;
            }

            // Width and height are percentages of the display, falling back to the configured
            // defaults; for example an overlayWidth of "80" on a 2000 px wide display gives 80 *
            // 2000 / 100 = 1600 px, and multiplying before dividing keeps integer precision.
            int width = NativeUtil.parseInteger(overlayDetails.overlayWidth, UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getOverlayDefaultWidth()) * activity.getWindowManager().getDefaultDisplay().getWidth() / 100;
            int height = NativeUtil.parseInteger(overlayDetails.overlayHeight, UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getOverlayDefaultHeight()) * activity.getWindowManager().getDefaultDisplay().getHeight() / 100;
            showOverlay(overlayDetails.content, width, height, overlayDetails.showCloseButton, UnityActivity.viewGroup);
        }
    }

    @SuppressWarnings("unused")
    public static void fadeOverlay(WebView webView) {
        Log.d(TAG, "in fadeOverlay()");

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (UnityActivity.viewGroup != null) {
                    UnityActivity.viewGroup.removeView(UnityActivity.postLoginOverlay);
                }
                UnityActivity.SendMessageToUnity("PostLoginController", "overlayClick", "");
                UnityActivity.webViewFlag = false;
            }
        });

        webView.startAnimation(fadeOut);
    }

    /**
     * Notifies the game side first, then shrinks the web view over 1000 ms before detaching the
     * overlay; with a null web view it detaches at once.
     */
    public static void closeOverlay(WebView webView) {
        Log.d(TAG, "in closeOverlay()");

        UnityActivity.SendMessageToUnity("WebViewCommunicationBridge", "Native_OverlayClosed", "");

        if (webView != null) {
            Animation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setDuration(1000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    closeOverlay();
                }
            });

            webView.startAnimation(anim);
        } else {
            closeOverlay();
        }

        // The flag is released right away rather than when the animation ends, so another web view
        // can be opened while this overlay is still shrinking.
        UnityActivity.webViewFlag = false;
    }

    /**
     * Detaches the overlay view, if the root view is known, and drops the reference so a later
     * re-show does not try to remove an old view.
     */
    public static void closeOverlay() {
        if (UnityActivity.viewGroup != null) {
            UnityActivity.viewGroup.removeView(UnityActivity.postLoginOverlay);
        }
        UnityActivity.postLoginOverlay = null;

    }

    /**
     * Shows the close button by default.
     */
    public static void showPostLoginOverlay(final String htmlContent,
                                            final String overlayWidth, final String overlayHeight) {
        showPostLoginOverlay(htmlContent, overlayWidth, overlayHeight, "true");
    }

    /**
     * Arguments arrive as strings; showCloseButton becomes true only for "true" in any letter
     * case, and null or any other text gives false.
     */
    public static void showPostLoginOverlay(final String htmlContent,
                                            final String overlayWidth,
                                            final String overlayHeight,
                                            final String showCloseButton) {

        Log.i("showPostLoginOverlay", "htmlContent >> " + htmlContent);

        Log.i("showPostLoginOverlay", "overlayWidth >> " + overlayWidth);

        Log.i("showPostLoginOverlay", "overlayHeight >> " + overlayHeight);

        Log.i("showPostLoginOverlay", "showCloseButton >> " + showCloseButton);

        // Stored on the activity so the overlay can be built, or rebuilt after rotation, from
        // these details; the close button clears them.
        activity.pendingOverlayDetails =
                new UnityActivity.OverlayDetails(htmlContent, overlayWidth, overlayHeight, Boolean.parseBoolean(showCloseButton));

        long tmpBeforeSendMsgTS = System.currentTimeMillis();
        Log.d("profile post login", "showPostLoginOverlay before sending msg " + tmpBeforeSendMsgTS);
        NativeUtil.profilePLOAnalyticsMetadata.setBeforeSendMsgTS(tmpBeforeSendMsgTS);

        // An empty message is posted to overlayHandler, so the overlay work is done by that
        // handler on its own thread rather than inside this call.
        activity.overlayHandler.sendMessage(Message.obtain());
    }

    /**
     * The three onboarding loaders differ only in the journey extra they set and, for the last
     * two, a transparent background; each checks connectivity first and then takes the same
     * webViewFlag lock as loadWebView.
     */
    public static void loadRumbleOnboardingWebView(String url, String callbackObjectName, String
            callbackFunctionName, int direction) {
        UnityActivity.dismissProgressDialog();
        if (NativeUtil.isConnected()) {
            if (!UnityActivity.webViewFlag) {
                UnityActivity.webViewFlag = true;
                Intent intent = new Intent(activity, LoadWebViewUnity.class);
                intent.putExtra("url", url);
                intent.putExtra("IS_RUMBLE_ONBOARDING_JOURNEY", true);
                intent.putExtra("EXTRA_CALLBACK_OBJECT", callbackObjectName);
                intent.putExtra("EXTRA_CALLBACK_FUNCTION", callbackFunctionName);
                intent.putExtra("EXTRA_DIRECTION", direction);
                activity.startActivityForResult(intent, UnityActivity.WEBVIEW_RESULTCODE);
            }
        } else {
            UnityActivity.showDisconMessage();
        }
    }

    public static void loadMMOnboardingWebView(String url, String callbackObjectName, String
            callbackFunctionName, int direction) {
        UnityActivity.dismissProgressDialog();
        if (NativeUtil.isConnected()) {
            if (!UnityActivity.webViewFlag) {
                UnityActivity.webViewFlag = true;
                Intent intent = new Intent(activity, LoadWebViewUnity.class);
                intent.putExtra("url", url);
                intent.putExtra("EXTRA_IS_MM_ONBOARDING_JOURNEY", true);
                intent.putExtra("EXTRA_CALLBACK_OBJECT", callbackObjectName);
                intent.putExtra("EXTRA_CALLBACK_FUNCTION", callbackFunctionName);
                intent.putExtra("EXTRA_DIRECTION", direction);
                intent.putExtra("isBackGroundTransparent", true);
                activity.startActivityForResult(intent, UnityActivity.WEBVIEW_RESULTCODE);
            }
        } else {
            UnityActivity.showDisconMessage();
        }
    }

    public static void loadSideWinsOnboardingWebView(String url, String callbackObjectName, String
            callbackFunctionName, int direction) {
        UnityActivity.dismissProgressDialog();
        if (NativeUtil.isConnected()) {
            if (!UnityActivity.webViewFlag) {
                UnityActivity.webViewFlag = true;
                Intent intent = new Intent(activity, LoadWebViewUnity.class);
                intent.putExtra("url", url);
                intent.putExtra("IS_SW_ONBOARDING_JOURNEY", true);
                intent.putExtra("EXTRA_CALLBACK_OBJECT", callbackObjectName);
                intent.putExtra("EXTRA_CALLBACK_FUNCTION", callbackFunctionName);
                intent.putExtra("EXTRA_DIRECTION", direction);
                intent.putExtra("isBackGroundTransparent", true);
                activity.startActivityForResult(intent, UnityActivity.WEBVIEW_RESULTCODE);
            }
        } else {
            UnityActivity.showDisconMessage();
        }
    }

    /**
     * Adds the stored deep-link query parameters to the URL with "&" if it already has a query,
     * else "?"; for example "page?x=1" with "y=2" becomes "page?x=1&y=2".
     */
    public static void loadARCWebView(String url, String orientation, boolean isBackgroundTransparent) {
        Log.d(TAG, "url: " + url);
        String queryParamsDL = PreferenceManager.getInstance().getQueryParamsDL();
        if (!TextUtils.isEmpty(queryParamsDL)) {
            if (url.contains("?")) {
                url = url + "&" + queryParamsDL;
            } else
                url = url + "?" + queryParamsDL;
        }
        if (!UnityActivity.webViewFlag) {
            UnityActivity.webViewFlag = true;
            Intent intent = new Intent(activity, LoadWebViewUnity.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            intent.putExtra("isBackGroundTransparent", isBackgroundTransparent);
            if(NativeUtil.isAddCashURL(url))
            {
                if (UnityActivity.dlTrackingData != null) {
                    intent.putExtra("screen_type", UnityActivity.dlTrackingData.getScreenType());
                    intent.putExtra("inferred_url", UnityActivity.dlTrackingData.getInferredUrl());
                    intent.putExtra("dl_source_of_invocation", UnityActivity.dlTrackingData.getDlSource());
                    UnityActivity.dlTrackingData = null;
                }
            }
            activity.startActivityForResult(intent, UnityActivity.WEBVIEW_RESULTCODE);
        }
        // The stored parameters are reset even when the flag blocked the launch, so a blocked call
        // loses them.
        PreferenceManager.getInstance().setQueryParams("");
    }

    /**
     * Returns the flag cached in PreferenceManager; no installed-package lookup happens here.
     */
    public static boolean isWhatsappInstalled() {
        return PreferenceManager.getInstance().isWhatsAppInstalled();
    }

    public static void launchChatbotWebview(String bot_id, String JsonArguments) {
        // The KYC initiation point set by showKYCPopUp is cleared before the chatbot is launched.
        NativeUtil.kycInitiationPoint = null;
        NativeUtil.launchHaptikChatBot(bot_id, JsonArguments);
    }

    public static void launchWhatsappChatBot(String bot_phone_number) {
        NativeUtil.launchWatsAppChatBot(bot_phone_number);
    }

    /**
     * Starts the KYC screen with a plain startActivity, so no result comes back to the caller and
     * webViewFlag is not checked or set.
     */
    public static void loadKYCWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, LoadWebViewKYC.class);
        intent.putExtra("url", url);
        intent.putExtra("orientation", "");
        intent.putExtra("isBackGroundTransparent", true);
        activity.startActivity(intent);
    }

    public static void showKYCPopUp(String initiationPoint) {
        NativeUtil.kycInitiationPoint = initiationPoint;
        JsUtilsInterface.setIsKycForNativeInitiated(true);
        // The built URL always has a "?", so the source is appended with "&"; for an
        // initiationPoint of "lobby" this gives "...&initiationPoint=lobby&src=kycRejectedAlert".
        String url = "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=" + (initiationPoint.isEmpty() ? "" : initiationPoint);
        url = url.contains("?") ? url + "&src=kycRejectedAlert" : url + "?src=kycRejectedAlert";
        loadKYCWebView(activity, url);

    }

    /**
     * Finishes every LoadWebViewKYC instance in the application's activity stack, not just the
     * topmost one; a null or empty stack does nothing.
     */
    public static void closeKYCWebview() {
        List<Activity> activityList = AppSettings.getApplication().getActivityStack();
        if (activityList != null && activityList.size() > 0) {
            Iterator<Activity> activityIterator = activityList.iterator();
            while (activityIterator.hasNext()) {
                // This local shadows the static lobby activity field inside the loop.
                Activity activity = activityIterator.next();
                if (activity instanceof LoadWebViewKYC) {
                    Log.d("Webview", "Closing KYC webview");
                    activity.finish();
                }
            }
        }
    }

    /**
     * Same stack scan as closeKYCWebview, finishing every LoadWebviewChatBot instance found.
     */
    public static void closeChatBotWebview() {
        List<Activity> activityList = AppSettings.getApplication().getActivityStack();
        if (activityList != null && activityList.size() > 0) {
            Iterator<Activity> activityIterator = activityList.iterator();
            while (activityIterator.hasNext()) {
                Activity activity = activityIterator.next();
                if (activity instanceof LoadWebviewChatBot) {
                    Log.d("Webview", "Closing chatbot webview");
                    activity.finish();
                }
            }
        }
    }

    /**
     * Opens the store listing with ACTION_VIEW from the application's activity in a new task; if
     * no app can handle it, the exception is only printed and the log line still runs.
     */
    public static void redirectToPlayStore() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.cardapp"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UnityActivity.app.startActivity(i);
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        }
        Log.d("Deeplinking", "redirecting to playstore");
    }

}
