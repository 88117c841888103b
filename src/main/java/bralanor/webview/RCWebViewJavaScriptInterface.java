/*
 * Bridges JavaScript running in a WebView to native Android actions: each @JavascriptInterface
 * method can be called from the page and either returns a value at once or acts on the hosting
 * activity, its WebView or app-wide helpers. These calls arrive off the main thread, so work that
 * touches the WebView, such as replies sent back through WebviewNativeUtils.androidCallback(id,
 * null, payload), is posted with runOnUiThread. Many actions follow one pattern: inside
 * UnityActivity the overlay WebView is closed, otherwise the host activity is finished, and some
 * then post a follow-up navigation 300 ms later. NativeActionHandler sends permission requests to
 * checkRuntimePermission and hands every other request to a wrapped AcrReactJsBridge, which also
 * carries permission replies back to the page. State is shared through static fields such as
 * UnityActivity.app, NativeUtil.kycUrl and NativeUtil.addCashJourneyId.
 */
package bralanor.webview;

import AutoFill.AutoFillDBManager;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;
import apps.rummycircle.com.mobilerummy.util.ContactsUtil;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.acr.AcrReactJsApiRequestHandler;
import bralanor.acr.AcrReactJsBridge;
import bralanor.acr.AcrUpiAdapter;
import bralanor.acr.juspay.AcrJuspayAdapter;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.domain.royalentry.usecases.FetchRoyalEntryAvailabilityUsecase;
import bralanor.permissiondialogs.RCPermissionRationaleDialogFragment;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.JsUtilsInterface;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.LoadOverlay;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONException;
import org.json.JSONObject;

import welrilor.src.bralanor.activities.TutorialWebViewActivity;

/**
 * Implements AcrReactJsApiRequestHandler so the React JS flow can reach native code through the
 * same object the WebView exposes to the page.
 */
public class RCWebViewJavaScriptInterface implements AcrReactJsApiRequestHandler {

    private static final String TAG = RCWebViewJavaScriptInterface.class.getSimpleName();
    String auth = "";
    String social_userid = "";
    /**
     * Read once when this bridge is created, so a user id that changes later is not reflected
     * here.
     */
    String userId = UnityActivity.getUserId_2();
    public static String object;
    private final Activity activity;
    private final WebView webView;
    /**
     * Built in the constructor around this instance's activity and WebView, so requests it handles
     * reply to the same page that sent them.
     */
    private final AcrReactJsBridge acrReactJsBridge;

    /**
     * Returns a flag kept by JsUtilsInterface, which lets the page tell whether the KYC flow was
     * opened from the native banner.
     */
    @JavascriptInterface
    public boolean isKYCFromNativeBanner() {
        return JsUtilsInterface.getIsKycForNativeInitiated();
    }

    @JavascriptInterface
    public void closeKYCJourneyOnNative(String jsonString) {
        Log.d(this.getClass().getSimpleName(), "close KYC journey on native");
        // Malformed JSON is only printed, and a payload without a "reload" key does nothing, so
        // the page must send that key to get any effect.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("reload")) {
                final boolean toBeClosed = jsonObject.getBoolean("reload");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reload value of false finishes the host activity, while true reloads
                        // the current WebView and keeps the activity open.
                        if (!toBeClosed) {
                            activity.finish();
                        } else {
                            webView.reload();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the activity and the WebView are kept for the object's lifetime, and every action that
     * closes, finishes or reloads uses these two references.
     */
    public RCWebViewJavaScriptInterface(final Activity activity, final WebView webView) {
        this.activity = activity;
        this.webView = webView;

        // The anonymous subclass supplies the WebView and activity the bridge needs, using the
        // same instances held by this class, so its responses reach this page.
        acrReactJsBridge = new AcrReactJsBridge(new AcrUpiAdapter(activity), new AcrJuspayAdapter(activity)) {
            @Override
            protected WebView getWebView() {
                return webView;
            }

            @Override
            protected Activity getActivity() {
                return activity;
            }
        };
    }

    /**
     * Assigns the bridge's listener field directly, replacing any listener set earlier; passing
     * null clears it.
     */
    protected void setOnReactJsAddCashEventListener(AcrReactJsBridge.OnAcrEventListener onAcrEventListener) {
        acrReactJsBridge.listener = onAcrEventListener;
    }

    @JavascriptInterface
    public String getContacts() {
        return ContactsUtil.getInstance().getContacts();
    }

    @JavascriptInterface
    public boolean getAddressBookConsentStatus() {
        return ContactsUtil.getInstance().getAddressBookConsentStatus();
    }

    @JavascriptInterface
    public void setAddressBookConsentStatus(boolean isUserGivenConsent) {
        ContactsUtil.getInstance().setAddressBookConsentStatus(isUserGivenConsent);
    }

    /**
     * The callbackId is echoed back so the page can match the asynchronous reply to its request.
     */
    @JavascriptInterface
    public void fetchContacts(final int callbackId) {
        // The listener is registered before the fetch starts, so a fetch that finishes quickly
        // still finds a listener to notify.
        ContactsUtil.getInstance().addContactsFetchListener(new ContactsUtil.ContactsFetchListener() {
            @Override
            public void onContactsFetched(final String contacts) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The contacts string is inserted into the script as a JavaScript
                        // expression and passed through JSON.stringify, with null in the error
                        // slot; for callbackId 7 the page receives androidCallback(7, null, ...).
                        webView.loadUrl("javascript:WebviewNativeUtils.androidCallback(" + callbackId + ", null, JSON.stringify(" + contacts + "));");
                    }
                });
            }
        });
        ContactsUtil.getInstance().fetchContactsAsync();
    }

    @JavascriptInterface
    public void addUserNameToLocalDB(String username) {
        // TextUtils.isEmpty is true for both null and "", so neither adds a row or changes the
        // stored user name.
        if(!TextUtils.isEmpty(username)) {
            AutoFillDBManager dbManager = new AutoFillDBManager(activity);
            // The database is opened for this single insert and closed right after, so no
            // connection stays open between calls.
            dbManager.open();
            dbManager.insert(username);
            dbManager.close();
            // The same name is also saved as the current user name in preferences, in addition to
            // the autofill list.
            PreferenceManager.getInstance(activity).setUserName(username);
        }
    }

    @JavascriptInterface
    public void copyToClipBoard(String value) {
        try {
            // The clip label is fixed, and any failure, such as a missing clipboard service, is
            // printed and logged to Crashlytics instead of reaching the page.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Copied", value);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, "Copied To Clipboard", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @JavascriptInterface
    public boolean isMultiWebViewSupported() {
        return true;
    }

    /**
     * Swaps the current overlay for a full KYC page opened in a transparent LoadWebViewUnity
     * activity.
     */
    @JavascriptInterface
    public void uploadNowClicked() {
        Log.d(this.getClass().getSimpleName(), "in uploadNowClicked()");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeWebViewBridge.closeOverlay(webView);
                    Intent intent = new Intent(activity, LoadWebViewUnity.class);
                    // The source query parameter is appended with "?", so this assumes
                    // NativeUtil.kycUrl has no query string of its own.
                    intent.putExtra("url", NativeUtil.kycUrl + "?src=EventDrivenOverlay");
                    intent.putExtra("isBackGroundTransparent", true);
                    activity.startActivity(intent);
                    // Sets a static flag on UnityActivity after the new activity has been started.
                    UnityActivity.webViewFlag = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system chooser with plain text; failures such as no matching app are printed and
     * sent to Crashlytics.
     */
    @JavascriptInterface
    public void shareToAll(String message) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, "Share to..."));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @JavascriptInterface
    public void closeOverlayAndRedirectUser(String url) {
        // Inside UnityActivity the new page is loaded first and the overlay is closed afterwards;
        // in any other host, the host activity is finished before the page is loaded.
        if (activity instanceof UnityActivity) {
            NativeUtil.loadWebView(activity, url);
            NativeWebViewBridge.closeOverlay();
        } else {
            activity.finish();
            NativeUtil.loadWebView(activity, url);
        }
    }

    @JavascriptInterface
    public void startListeningToOTP() {
        Log.d("WEBVIEWOTP", "Start Listening");
        // Only hosts that implement OTPSubscriber are subscribed, and the autofill receiver is
        // enabled only in that case.
        if (activity instanceof OTPSubscriber) {
            OTPRepository.getInstance().subscribe((OTPSubscriber) activity);
            NativeUtil.getInstance().enableBroadCastReceiverForAutoFillOTP(activity.getApplicationContext());
        }
    }

    @JavascriptInterface
    public void stopListeningToOTP() {
        Log.d("WEBVIEWOTP", "Stop Listening");
        // Unregisters the receiver whether or not startListeningToOTP subscribed anything.
        NativeUtil.getInstance().unRegisterAutoFillOTPBR(activity.getApplicationContext());
    }

    @JavascriptInterface
    public void shareToApp(String packageName, String activity, String referralCode) {
        // The parameter named activity holds a class name and shadows the field, so this.activity
        // is used below to launch the intent.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Play Games share content");
            // The target app is chosen explicitly by package and class name from the page; the
            // shared text is a fixed string and the referral code is not used.
            ComponentName comp = new ComponentName(packageName, activity);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(comp);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @JavascriptInterface
    public void RCLogoClick() {
        Log.i("rcLogo", "Rc logo is clicked on Mrc");
        // Reloads the lobby with this bridge's activity and WebView.
        NativeUtil.getInstance().reloadLobby(activity, webView);
    }

    @JavascriptInterface
    public void loadFullscreenPage(final String targetUrl) {
        // Posted to the UI thread because it closes this WebView's overlay before asking the
        // bridge to show the full-screen page with an empty second argument.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeWebViewBridge.closeOverlay(webView);
                NativeWebViewBridge.showWebView(targetUrl, "");
            }
        });
    }

    @JavascriptInterface
    public void handleDeepLink(final String url, final String nativeToNativeSourceOfInvocation) {
        // The intent is built on the static UnityActivity.app context but started from the current
        // activity, so the deep link opens even when this bridge lives in another activity.
        Intent intent = new Intent(UnityActivity.app, DeepLinkActivity.class);
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("dl_source_of_invocation", nativeToNativeSourceOfInvocation);
        // A LoadWebView host is finished, and the intent is flagged to ignore game state before it
        // is launched.
        if (activity instanceof LoadWebView) {
            intent.putExtra("dl_ignore_game_state", true);
            activity.finish();
        }
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void loadOverlayPage(final String overlayUrl) {

    // Runs on the UI thread because it closes the overlay or finishes the activity before any new
    // page is opened.
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            try {
                if(activity instanceof UnityActivity)
                {
                    NativeWebViewBridge.closeOverlay(webView);
                }
                else {
                    activity.finish();
                }
                if (UnityActivity.app != null) {
                    // The Handler is created on the UI thread, so the follow-up runs on the main
                    // thread 300 ms later, after the close or finish has been requested; nothing
                    // is scheduled if UnityActivity.app is null.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (NativeUtil.isAddCashURL(overlayUrl)) {
                                Uri addCashUri = Uri.parse(overlayUrl);
                                // Defaults to "rc_lobby" unless the URL carries acwTrackingSource;
                                // for example "...?acwTrackingSource=promo" makes the source
                                // "promo".
                                String source = "rc_lobby";
                                if (addCashUri.getQueryParameter("acwTrackingSource") != null) {
                                    source = addCashUri.getQueryParameter("acwTrackingSource");
                                }
                                // Add-cash URLs go through NavigationBridge, which picks the flow;
                                // every other URL opens as an overlay with empty extra arguments.
                                NavigationBridge.decidePathBasedOnAddCashAB(UnityActivity.app, overlayUrl, source);
                            } else {
                                NativeWebViewBridge.showOverlayWebView(overlayUrl, "", "");
                            }
                        }
                    }, 300);
                }
            } catch(Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    });
}

    @JavascriptInterface
    public void initFBConnect() {
    }

    @JavascriptInterface
    public void connectFacebookNative(String screenVal) {
    }

    @JavascriptInterface
    public void setCuratedJourneyState(String value) {
        // Does nothing if the static application reference is not set yet; passing 0 as the mode
        // means a private preferences file.
        if (UnityActivity.app == null) {
            return;
        }
        // apply() writes asynchronously, so a read that follows in the same process sees the new
        // value from memory even before it reaches disk.
        SharedPreferences.Editor editor = UnityActivity.app.getSharedPreferences("curatedJourneyStateData", 0).edit();
        editor.putString("data", value);
        editor.apply();
    }

    @JavascriptInterface
    public String getCuratedJourneyState() {
        if (UnityActivity.app == null) {
            return "";
        }
        // Returns "" both when the application is not set and when no state has been saved.
        SharedPreferences prefs = UnityActivity.app.getSharedPreferences("curatedJourneyStateData", 0);
        return prefs.getString("data", "");
    }

    @JavascriptInterface
    public String getCuratedJourneyInfo() {
        if (UnityActivity.app == null) {
            return "";
        }
        // Reads a different file from the one setCuratedJourneyState writes; nothing in this class
        // writes curatedJourneyData.
        SharedPreferences prefs = UnityActivity.app.getSharedPreferences("curatedJourneyData", 0);
        return prefs.getString("data", "");
    }

    @JavascriptInterface
    public void closeDemo() {
        if (UnityActivity.app == null) {
            return;
        }
        // The click event is built with the "close_demo" element, the "/interactivedemo" page and
        // the current time in milliseconds as a string, and is sent before the demo view closes.
        NewAnalytics.getInstance(UnityActivity.app).sendNewAnalytics(NewAnalytics.getInstance(UnityActivity.app).getStringifyJson(
                "gtm.click",
                null,
                null,
                null,
                null,
                "close_demo",
                null,
                null,
                 System.currentTimeMillis() + "",
                "/interactivedemo"
        ));

        // The same close-or-finish step is used by several other methods, wrapped in a try that
        // logs failures to Crashlytics.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(activity instanceof UnityActivity)
                    {
                        NativeWebViewBridge.closeOverlay(webView);
                    }
                    else {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }

            }
        });
    }

    @JavascriptInterface
    public void openGameLayer(final int playerType) {
        if (UnityActivity.app == null) {
            return;
        }
        // playerType is only logged; closing behaves the same for every value.
        Log.v("Player:", "Player:" +   String.valueOf(playerType));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(activity instanceof UnityActivity)
                    {
                        NativeWebViewBridge.closeOverlay(webView);
                    }
                    else {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void sendAnalytics(String analyticsData) {
        // Forwards the page's raw analytics string as is, using the static application context.
        NewAnalytics na = NewAnalytics.getInstance(UnityActivity.app);
        na.sendNewAnalytics(analyticsData);
    }

    @JavascriptInterface
    public void resumeCuratedJourney() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(activity instanceof UnityActivity)
                    {
                        NativeWebViewBridge.closeOverlay(webView);
                    }
                    else {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }

            }
        });
        // Called on the calling thread right after the close is posted, so it is not ordered after
        // the runnable has run.
        JsUtilsInterface.showCuratedCongratsOverlay();
    }

    @JavascriptInterface
    public void getTournamentResponse(boolean isSuccess, String data) {
        // Stays null if neither source has purchase info, in which case no analytics event is sent
        // and the result carries a null extra.
        PurchaseInfoModel purchaseInfo = null;
        // The launching intent's "purchase_info" extra takes priority over the host's
        // PurchaseInfoListener.
        Bundle bundle = activity.getIntent().getExtras();
        // The host activity is cast directly, so this method expects to run in an activity that
        // implements PurchaseInfoListener.
        PurchaseInfoListener purchaseInfoListener = (PurchaseInfoListener) activity;
        if (bundle != null && bundle.containsKey("purchase_info")) {
            purchaseInfo = (PurchaseInfoModel) bundle.getSerializable("purchase_info");
        } else if (purchaseInfoListener != null && purchaseInfoListener.getPurchaseInfo() != null) {
            purchaseInfo = purchaseInfoListener.getPurchaseInfo();
        }

        // Analytics runs on its own thread, so finishing the activity below does not wait for it.
        if (purchaseInfo != null) {
            sendPurchaseResultEvent(isSuccess, purchaseInfo, data);
        }

        Intent intent = new Intent();
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("tournamentSuccessData", data);
        intent.putExtra("purchase_info", purchaseInfo);

        // The result code is RESULT_OK whether or not the purchase succeeded; the caller must read
        // the isSuccess extra to tell the outcome.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @JavascriptInterface
    public void switchToReverieApp(String nativeToNativeSourceOfInvocation) {
        NavigationBridge.switchToReverieApp(nativeToNativeSourceOfInvocation);
    }

    @JavascriptInterface
    public void launchAddCashFromRewardStore(final String nativeToNativeSourceOfInvocation,
                                             final String promoCode) {
        // Follows the same close, then 300 ms delayed launch sequence as loadOverlayPage,
        // forwarding the source and promo code unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(activity instanceof UnityActivity)
                    {
                        NativeWebViewBridge.closeOverlay(webView);
                    }
                    else {
                        activity.finish();
                    }
                    if (UnityActivity.app != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NavigationBridge.launchAddCashFromRewardStore(nativeToNativeSourceOfInvocation,
                                        promoCode);
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }

            }
        });
    }

    @JavascriptInterface
    public void setAddCashJourneyID(String addCashJourneyID) {
        // Stored in a static field, so the id outlives this bridge and is visible to other code
        // reading NativeUtil.
        NativeUtil.addCashJourneyId = addCashJourneyID;
    }

    @JavascriptInterface
    public void launchRoyalEntry(String nativeToNativeSourceOfInvocation) {
        // Starts the royal entry screen and then finishes the host activity.
        NavigationBridge.launchRoyalEntryActivity(nativeToNativeSourceOfInvocation);
        activity.finish();
    }

    @JavascriptInterface
    public void launchTournamentDetails(final String tournamentId, final boolean showRoyalEntryWindowOnDismiss) {
        // Unity receives both values in one comma-joined string; tournament "T12" with true
        // becomes "T12,true".
        UnityActivity.SendMessageToUnity("TournamentInfoPanelCreator", "createTournamentInfoPanel", tournamentId + "," + String.valueOf(showRoyalEntryWindowOnDismiss));
        activity.finish();
    }

    @JavascriptInterface
    public void updateRoyalEntryAvailability() {
        // A fresh use case and repository are built on every call, so no state is shared between
        // calls.
        FetchRoyalEntryAvailabilityUsecase fetchRoyalEntryAvailabilityUsecase = new FetchRoyalEntryAvailabilityUsecase(
                new RoyalEntryDataRepository(
                        new PurchaseTicketsMapper(),
                        new RoyalTicketsMapper()
                )
        );

        fetchRoyalEntryAvailabilityUsecase.fetchRoyalEntryAvailability();
    }

    @JavascriptInterface
    public void launchGameDemo() {
    }

    @JavascriptInterface
    public void launchGameDemo(final String nativeToNativeSourceOfInvocation) {
        // Does nothing until the application reference is set.
        if (UnityActivity.app == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(activity instanceof UnityActivity)
                    {
                        NativeWebViewBridge.closeOverlay(webView);
                    } else {
                        // Tutorial hosts set a RESULT_OK result with DEMO_LAUNCH_FROM_TUTORIAL
                        // before finishing, so the launching screen can tell the demo was
                        // requested.
                        if (activity instanceof TutorialWebViewActivity) {
                            Intent intent = new Intent();
                            intent.putExtra("DEMO_LAUNCH_FROM_TUTORIAL", true);
                            activity.setResult(Activity.RESULT_OK, intent);
                        } else if (activity instanceof welrilor.src.bralanor.activities.TutorialWebViewActivity) {
                            Intent intent = new Intent();
                            intent.putExtra("DEMO_LAUNCH_FROM_TUTORIAL", true);
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void launchNewGeoTutorial() {
        if (UnityActivity.app == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(activity instanceof UnityActivity)
                    {
                       NativeWebViewBridge.closeOverlay(webView);
                    } else {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }

            }
        });
        // Runs on the calling thread right after the close is posted, not inside the UI runnable,
        // and tags the launch with "eds-overlay".
        NavigationBridge.launchTutorial("eds-overlay");
    }

    /**
     * Builds and sends the royal entry purchase analytics event on a new background thread, so the
     * caller does not wait for it.
     */
    protected void sendPurchaseResultEvent(final boolean isSuccess, final PurchaseInfoModel purchaseInfoModel, final String responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The page and window names depend on whether the purchase was an instalment or a
                // full purchase.
                String pageName = purchaseInfoModel.isInstalment() ? "lobby/royalEntry/addCashWindow/installmentPurchase" : "lobby/royalEntry/addCashWindow/fullPurchase";
                String action;
                String windowName;
                String message = null;
                Integer errorCode = null;
                if (isSuccess) {
                    action = "action_succeeded";
                    windowName = purchaseInfoModel.isInstalment() ? "lobby/royalEntry/installmentSuccessWindow" : "lobby/royalEntry/fullPurchaseSuccessWindow";
                } else {
                    action = "action_failed";
                    windowName = purchaseInfoModel.isInstalment() ? "lobby/royalEntry/installmentFailureWindow" : "lobby/royalEntry/fullPurchaseFailureWindow";
                    // Only failures read errorMessage and errorCode from the response; invalid
                    // JSON leaves both null and is just printed.
                    try {
                        JSONObject responseJsonObject = new JSONObject(responseData);
                        if (responseJsonObject.has("errorMessage")) {
                            message = responseJsonObject.getString("errorMessage");
                        }
                        if (responseJsonObject.has("errorCode")) {
                            errorCode = responseJsonObject.getInt("errorCode");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A missing or empty message becomes a fixed default, so failure events always
                    // carry some message text.
                    message = message == null || TextUtils.isEmpty(message) ? "Purchase failed via add cash flow" : message;
                }

                // The instalment number is sent only for instalment purchases and is null for full
                // purchases.
                Integer instalmentNumber = purchaseInfoModel.isInstalment() ? Integer.valueOf(purchaseInfoModel.getInstalmentNumber()) : null;
                String royalEntryAnalyticsMetadata = NativeUtil.getRoyalEntryAnalyticsMetadata(activity, purchaseInfoModel.getTicketId(), purchaseInfoModel.isInstalment(), String.valueOf(purchaseInfoModel.getAmount()), instalmentNumber, null, errorCode, message);
                NewAnalytics.getInstance(activity)
                        .sendNewAnalytics(NewAnalytics.getInstance(activity)
                                .getStringifyJsonModified(action, pageName, royalEntryAnalyticsMetadata, null, String.valueOf(System.currentTimeMillis()), windowName));
            }
        }).start();
    }

    /**
     * Gson fills these private fields by reflection from the page's JSON; there are no setters.
     */
    private class AddCashBranchEventData {

        private boolean isFirstDeposit;
        /**
         * Kept as a string and parsed to a double when the event is logged.
         */
        private String depositAmount;

        public boolean isFirstDeposit() {
            return isFirstDeposit;
        }

        public String getDepositAmount() {
            return depositAmount;
        }
    }

    @JavascriptInterface
    public void launchMaps(String location) {
        launchGoogleMaps(location);
    }

    /**
     * Tries the maps app by package first; if starting it throws, the same URI is opened with any
     * app that can view it.
     */
    private void launchGoogleMaps(String location) {
        try {
            Uri gmmIntentUri = Uri.parse(location);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            activity.startActivity(mapIntent);
        } catch (Exception e) {
            // The fallback is outside the try, so if no app can handle the URI this second start
            // can throw to the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
            activity.startActivity(intent);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @JavascriptInterface
    public void openYoutube(String url) {
        launchYouTube(url);
    }

    /**
     * Opens the URL in the YouTube app in a new task and falls back to any viewer if that app
     * cannot be started.
     */
    private void launchYouTube(String url) {
        Uri yt = Uri.parse(url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, yt);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.google.android.youtube");
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @JavascriptInterface
    public void openFacebookGroup(String url) {
        launchFacebookGroup(url);
    }

    /**
     * Looks up the installed Facebook app; if the package is missing, getPackageInfo throws and
     * the catch opens the unchanged URL.
     */
    private void launchFacebookGroup(String url) {
        try {
            int versionCode = activity.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                url = "fb://facewebmodal/f?href=" + url;
                Uri fbGroupUri = Uri.parse(url);
                Intent fbGroupIntent = new Intent(Intent.ACTION_VIEW, fbGroupUri);
                activity.startActivity(fbGroupIntent);
            } else {
                Uri fbGroupUri = Uri.parse(url);
                Intent fbGroupIntent = new Intent(Intent.ACTION_VIEW, fbGroupUri);
                activity.startActivity(fbGroupIntent);
            }
        } catch (Exception e) {
            // url was reassigned in the first branch, so a failure after that point opens the
            // wrapped form rather than the original link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        launchBrowser(url);
    }

    /**
     * Uses no explicit package, so the system picks the handler; failures are only logged.
     */
    private void launchBrowser(String url) {
        Uri webBrowserUri = Uri.parse(url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, webBrowserUri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @JavascriptInterface
    public void sendEvent(String eventData) {
        // Stays null if the string is not valid JSON, and then nothing is sent.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(eventData);

            // The stored user id overwrites any userId the page supplied.
            jsonObject.put("userId", PreferenceManager.getInstance(activity).getUserId());

            // If metadata_extra is not an object, getJSONObject throws after the top-level userId
            // is set, so the event is still sent without the nested id.
            if (jsonObject.has("metadata_extra")) {
                JSONObject metaExtraObj = jsonObject.getJSONObject("metadata_extra");
                metaExtraObj.put("userId", PreferenceManager.getInstance(activity).getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            PGAnalyticsManager.getInstance().addEvent(jsonObject.toString());
        }
    }

    @JavascriptInterface
    public void sendAddCashEventToBranch(String data) {
        try {
            // A missing or non-numeric depositAmount makes parseDouble throw; the exception is
            // logged and no event is sent.
            AddCashBranchEventData addCashBranchEventData = new Gson().fromJson(data, AddCashBranchEventData.class);
            // The currency is fixed to "INR" for every add-cash event.
            FirebaseAnalyticsWrapper.logEventAddCash(addCashBranchEventData.isFirstDeposit(), "INR", Double.parseDouble(addCashBranchEventData.getDepositAmount()));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    @JavascriptInterface
    public int getPajPath() {
        return NativeUtil.getPaj2AbPath();
    }

    @JavascriptInterface
    public void savePasswordFromAddressform(String password) {
        // Null, empty or whitespace-only passwords are ignored; anything else is stored through
        // the application-wide preferences.
        if (password != null && !password.trim().isEmpty()) {
            PreferenceManager.getInstance(AppSettings.getApplication()).setPassword(password);
        }
    }

    @Override
    @JavascriptInterface
    public void NativeActionHandler(int action, String data) {
        // Exceptions, including bad JSON for the permission request, are logged with the action
        // and data instead of reaching the page.
        try {
            // 101: permission request coming from the React JS flow
            if (action == ApplicationConstants.LEGO_KYC_REQUEST_MID) {
                PermissionContract.ACRReactJsPermissionRequest request = new Gson()
                        .fromJson(data, PermissionContract.ACRReactJsPermissionRequest.class);
                checkRuntimePermission(request.getPermission(), request.getOriginId(), ApplicationConstants.LEGO_KYC_CALLBACK_ID);
            } else {
                // Every action other than the permission request is left to the bridge.
                acrReactJsBridge.NativeActionHandler(action, data);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error during ACR API request. type="+action+", data="+data, e);
        }
    }

    @JavascriptInterface
    public void checkRuntimePermission(final int permissionCode, final int originId, final String callBackID) {
        // The page sends the permission as an ordinal, which NativeUtil turns back into the enum.
        final PermissionEnums.PERMISSION_TYPE permission_type = NativeUtil.assignPermissionTypeFromItsOrdinal(permissionCode);
        PermissionEnums.RATIONALE_VISIBILITY rationaleVisibility = PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM;
        // Requests from the RC_BAF_CONTACT origin skip the rationale; every other origin shows it
        // after the system prompt.
        if (PermissionEnums.RC_ORIGIN_IDS.RC_BAF_CONTACT.show() == originId)//RC_BAF_CONTACT
            rationaleVisibility = PermissionEnums.RATIONALE_VISIBILITY.NO_RATIONALE;
        // Permission checking and prompting happen inside the presenter, which reports the outcome
        // through the listener methods below.
        new PermissionPresenter(activity, permission_type, originId, 3, rationaleVisibility, new PermissionContract.PermissionListener() {
            @Override
            public void onSuccess() {
                // The exact text "LEGO_KYC_CALLBACK_ID" sends the reply through the bridge as
                // response type 102; any other id gets a page callback.
                if (callBackID.equals("LEGO_KYC_CALLBACK_ID")) {
                    PermissionContract.ACRReactJsPermissionResponse response = new PermissionContract.ACRReactJsPermissionResponse(true, permission_type.ordinal(), originId);
                    acrReactJsBridge.sendResponse(102, response);
                } else
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("success", true);
                                    // The callback id is turned into a JavaScript literal before
                                    // injection, and the payload is {"success":true}.
                                    webView.loadUrl("javascript:WebviewNativeUtils.androidCallback(" + toCallbackIdLiteral(callBackID) + ", null, JSON.stringify(" + object.toString() + "));");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        System.err.println(e);
                    }
            }

            @Override
            public void onFailure() {
                // Mirrors onSuccess with success false, using the same routing by callback id.
                if (callBackID.equals("LEGO_KYC_CALLBACK_ID")) {
                    PermissionContract.ACRReactJsPermissionResponse response = new PermissionContract.ACRReactJsPermissionResponse(false, permission_type.ordinal(), originId);
                    acrReactJsBridge.sendResponse(102, response);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("success", false);
                                webView.loadUrl("javascript:WebviewNativeUtils.androidCallback(" + toCallbackIdLiteral(callBackID) + ", null, JSON.stringify(" + object.toString() + "));");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            @Override
            public void showRationaleDialog() {
                // Rationale dialogs touch the fragment manager, so they are posted to the UI
                // thread; the hard-deny variant passes true.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        launchRuntimePermissionDialog(permission_type.name(), false, originId);
                    }
                });
            }

            @Override
            public void showPermanentlyDeniedRationaleDialog() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        launchRuntimePermissionDialog(permission_type.name(), true, originId);
                    }
                });
            }

            @Override
            public void showToast(boolean isHardDeny) {
            }
        }).checkAndRequestPermission();
    }

    /**
     * Numeric ids become bare numbers, for example "42" gives 42, and anything else, such as abc,
     * becomes a quoted, escaped JSON string, so the id stays a single literal inside the injected
     * script.
     */
    private static String toCallbackIdLiteral(String callBackID) {
        try {
            return String.valueOf(Long.parseLong(callBackID));
        } catch (NumberFormatException e) {
            return JSONObject.quote(callBackID);
        }
    }

    private void launchRuntimePermissionDialog(String permissionType, boolean hardDeny, int originId) {
        // Skips showing the dialog when the activity is finishing, when committing a fragment
        // transaction would not be useful.
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // Any earlier dialog with the same tag is removed in the same transaction, so only one
            // rationale dialog shows at a time.
            Fragment prev = activity.getFragmentManager().findFragmentByTag("runtime_permission_dialog");
            if (prev != null)
                transaction.remove(prev);
            DialogFragment prompt = RCPermissionRationaleDialogFragment.newInstance(originId, hardDeny, permissionType);
            // The dialog can be dismissed with back or an outside tap.
            prompt.setCancelable(true);
            prompt.show(transaction, "runtime_permission_dialog");
        }
    }

    @JavascriptInterface
    public String getAnalyticsMetadata() {
        return NativeUtil.getAnalyticsMetadata(UnityActivity.app, "");
    }

    @JavascriptInterface
    public void closeChatbotWebview() {
        if (NativeUtil.kycInitiationPoint != null) {
            // Opens the KYC page with a transparent background in portrait; an initiation point of
            // "wallet" gives
            // "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=wallet".
            NativeWebViewBridge.loadKYCWebView(activity, "rcspa/kyc?" + "isBgTransparent=true&orientation=portrait&initiationPoint=" + NativeUtil.kycInitiationPoint);
        } else {
            // Without a stored initiation point, closing the chatbot just reloads the lobby.
            NativeUtil.getInstance().reloadLobby(activity, webView);
        }
    }

    /**
     * Host activities implement this to provide purchase info when the launching intent has none;
     * getTournamentResponse reads it.
     */
    public interface PurchaseInfoListener {
        PurchaseInfoModel getPurchaseInfo();
    }
}
