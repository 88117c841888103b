/*
 * Runs the lobby as a React Native root view and ties the React instance to the activity's
 * lifecycle, back button, activity results and permission results. onCreate builds the instance
 * with a fixed package list, including a NativeCommunicationPackage built around this activity.
 * The React side can then call the public methods here for deep link data, extras, Truecaller
 * login and the update check. Extras on later intents are routed in onNewIntent to the Carrom
 * bridge, the PC bridge or NativeCommunicationModule. Replies from Truecaller go out through
 * sendToReactLayer as key/payload JSON. The static helpers cover logout, the login screen, the
 * screen size and Facebook login, whose callback manager is shared as static state with
 * onActivityResult.
 */
package bralanor.RNModules.reverie.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.ReactExceptionActivity;
import apps.rummycircle.com.mobilerummy.appupgrade.inAppUpdate.InAppUpdate;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;

import cl.json.RNSharePackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.google.gson.Gson;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.oblador.shimmer.RNShimmerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.pg24x7.OtpVerify.RNOtpVerifyPackage;
import com.reactlibrary.RNGatekeeperAuthPackage;
import com.reactnativecommunity.androidprogressbar.RNCProgressBarPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationPackage;
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel;
import bralanor.carrom.CarromReactNativeBridge;
import bralanor.data.RxBus;
import bralanor.pc.PCReactNativeBridge;
import bralanor.permissions.PermissionUtils;
import bralanor.permissions.SystemPermissionEvent;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;

/**
 * The MEC lobby: hosts the React Native app "reverie" (bundle myC.android.bundle), whose
 * NativeCommunication module reaches back to this activity. Game results, vendor journeys and
 * deep links that other screens send here as intent extras are passed on to the React layer.
 */
public class MainActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler,
        AppSettings.DeeplinkHandler, ITrueCallback {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * When a result comes back with this code, onActivityResult clears the poker deep-link flag
     * and switches back to the lobby flavor.
     */
    private static final int RC_JOURNEY_REQUEST_CODE = 99;
    /**
     * Results with this code are handed to the Truecaller SDK in onActivityResult.
     */
    private static final int TRUECALLER_REQUEST_CODE = 100;
    /**
     * The result for this code tells LocationFetchUtils whether the user turned GPS on.
     */
    private static final int GPS_REQUEST_CODE = 1;

    /**
     * Static, so every instance of the activity shares it. It stays null until
     * configureFacebookLogin runs, and until then onActivityResult does not forward anything to
     * Facebook.
     */
    private static CallbackManager facebookCallbackManager;
    /**
     * Set in onCreate and set back to null in onDestroy. Each lifecycle method checks it for null
     * first.
     */
    private ReactRootView mReactRootView;
    /**
     * Also set in onCreate and cleared in onDestroy. The null checks make callbacks that arrive
     * after destruction do nothing.
     */
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Stays null until checkGooglePlayAppUpdate runs; after that it gets every activity result.
     */
    private InAppUpdate inAppUpdate;
    /**
     * Deep-link JSON from the launching intent, handed to Carrom once through getDeepLinkData.
     */
    private String deepLinkData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flavor is set before the React app is started further down in this method.
        AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY);
        // Null when the launching intent has no deep-link extra.
        deepLinkData = getIntent().getStringExtra(ApplicationConstants.APP_LAUNCH_DEEP_LINK_DATA_KEY);

        mReactRootView = new ReactRootView(this);
        // NativeCommunicationPackage gets this activity. With developer support off, the code
        // comes from the asset myC.android.bundle rather than a packager server. The state starts
        // at BEFORE_CREATE and moves on when onResume calls onHostResume.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .addPackage(new RNGestureHandlerPackage())
                .addPackage(new MainReactPackage())
                .addPackage(new RNShimmerPackage())
                .addPackage(new SvgPackage())
                .addPackage(new RNDeviceInfo())
                .addPackage(new VectorIconsPackage())
                .addPackage(new LinearGradientPackage())
                .addPackage(new ReanimatedPackage())
                .addPackage(new NativeCommunicationPackage(this))
                .addPackage(new CustomWebViewPackage())
                .addPackage(new FBSDKPackage())
                .addPackage(new RNCWebViewPackage())
                .addPackage(new AsyncStoragePackage())
                .addPackage(new RNSharePackage())
                .addPackage(new RNGatekeeperAuthPackage())
                .addPackage(new RNOtpVerifyPackage())
                .addPackage(new RNCProgressBarPackage())
                .addPackage(new RNFSPackage())
                .addPackage(new ReactSliderPackage())
                .addPackage(new ReactNativeExceptionHandlerPackage())
                .addPackage(new RNFetchBlobPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .setBundleAssetName("myC.android.bundle")
                .build();
        // "reverie" must match the component name that the JS bundle registers, or nothing is
        // mounted.
        mReactRootView.startReactApplication(mReactInstanceManager, "reverie");
        setContentView(mReactRootView);

        // Crashes that the exception handler library catches in React code open
        // ReactExceptionActivity instead of the library's own error screen.
        ReactNativeExceptionHandlerModule.replaceErrorScreenActivityClass(ReactExceptionActivity.class);
    }

    /**
     * Screens that bring the lobby back (Carrom, the PC games, the poker web view, deep links)
     * send their result as an extra, which goes on to the React layer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent and getExtras would still return the launching intent and its
        // old extras.
        setIntent(intent);
        // The lobby flavor is set again on every return, whatever flavor the screen that returned
        // had been using.
        AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY);
        // The field is only overwritten when the extra is present. A returning intent without it
        // keeps the previous value unless resetDeepLinkData has cleared it.
        if (intent.hasExtra(ApplicationConstants.APP_LAUNCH_DEEP_LINK_DATA_KEY)) {
            deepLinkData = intent.getStringExtra(ApplicationConstants.APP_LAUNCH_DEEP_LINK_DATA_KEY);
        }
        // Set by CarromSOActivity just before it starts this activity.
        if (NativeUtil.isFromCarromSOActivity && intent.hasExtra(ApplicationConstants.UNITY_SO_LOADED)) {
            // The flag is cleared before sending, so one trip back from CarromSOActivity reports
            // the loaded state only once.
            NativeUtil.isFromCarromSOActivity = false;
            CarromReactNativeBridge.sendInformationToReactLayer(intent.getStringExtra(ApplicationConstants.UNITY_SO_LOADED),
                    ApplicationConstants.UNITY_SO_LOADED);
        }
        // These checks are independent, so a single intent that carries several extras sends
        // several messages.
        if (intent.hasExtra(ApplicationConstants.DATA_FROM_CARROM)) {
            CarromReactNativeBridge.sendInformationToReactLayer(intent.getStringExtra(ApplicationConstants.DATA_FROM_CARROM),
                    ApplicationConstants.DATA_FROM_CARROM);
        }
        if (intent.hasExtra(ApplicationConstants.DATA_FROM_PC)) {
            PCReactNativeBridge.sendInformationToReactLayer(intent.getStringExtra(ApplicationConstants.DATA_FROM_PC),
                    ApplicationConstants.DATA_FROM_PC);
        }
        if (intent.hasExtra(ApplicationConstants.VENDOR_PAYLOAD)) {
            // The vendor payload is wrapped under the key LAUNCH_VENDOR_JOURNEYS rather than sent
            // through a game bridge.
            sendToReactLayer(ApplicationConstants.LAUNCH_VENDOR_JOURNEYS, intent.getStringExtra(ApplicationConstants.VENDOR_PAYLOAD));
        }
    }

    /**
     * Serializes a key/payload pair with Gson and sends it as the "NativeToJSHandler" message.
     * Because the payload is a string, JSON inside it is escaped. For example, key
     * "TRUECALLER_ERROR" with payload {"a":1} becomes
     * {"key":"TRUECALLER_ERROR","payload":"{\"a\":1}"}, and React must parse the payload a second
     * time.
     */
    private void sendToReactLayer(String key, String payload) {
        NativeToJSHandlerModel model = new NativeToJSHandlerModel();
        model.setKey(key);
        model.setPayload(payload);
        NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(model), "NativeToJSHandler");
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    /**
     * Returns null if no deep link arrived or after resetDeepLinkData.
     */
    public String getDeepLinkData() {
        return deepLinkData;
    }

    public void resetDeepLinkData() {
        // Calling this after a read stops a later getDeepLinkData from replaying the same link. A
        // new intent that carries the extra fills the field again.
        deepLinkData = null;
    }

    /**
     * The extras of the latest intent, empty when it has none.
     */
    public Bundle getExtras() {
        // Returning an empty Bundle instead of null lets callers read keys without a null check.
        return getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }

    /**
     * Ends the session on the server at url and clears the stored session and cookies.
     */
    public static void doLogout(final String url) {
        // The network post runs on a background thread. onPostExecute then removes the stored
        // cookies on the main thread once the post has returned, whatever it returned.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Local prefs and session variables are cleared before the request is sent, so
                // they are gone even if the post fails.
                NativeUtil.clearSharedPrefs(AppSettings.getApplication());
                NativeUtil.clearUserSessionVars();
                return NetworkUtils.getInstance(AppSettings.getApplication()).postData(url, "application/x-www-form-urlencoded", null, false);
            }

            @Override
            protected void onPostExecute(String result) {
                NetworkUtils.getInstance(AppSettings.getApplication()).removePreferenceCookies();
            }
        }.execute();
    }

    /**
     * Opens the login screen in a new task, closing the lobby's.
     */
    public static void LaunchLoginActivity() {
        // The intent is built on the application context because these methods are static and have
        // no activity to start from.
        Intent intent = new Intent(AppSettings.getApplication(), OnBoardingActivitiesFactory.getInstance().getUserActivityNew());
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context.
        // CLEAR_TASK removes the lobby and the rest of its task, so back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppSettings.getApplication().startActivity(intent);
    }

    /**
     * Diagonal of the screen in inches.
     */
    public static String getScreenSize() {
        // The numeric size from NativeUtil is turned into text for the caller.
        return String.valueOf(NativeUtil.getDeviceSize());
    }

    /**
     * The Facebook login started by connectFacebookNative answers React with the access token.
     */
    public static void configureFacebookLogin() {
        // Each call creates a new manager and registers a new callback, replacing the one that
        // onActivityResult forwards to. It must run before a login is started, or the login result
        // is never routed.
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the token string is passed on to React.
                NativeCommunicationModule.connectFBNative(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // A cancel is only logged; React receives nothing.
                Log.d(TAG, "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                // Errors are only logged as well, so React is not told that the login failed.
                Log.e(TAG, "Facebook login failed", error);
            }
        });
    }

    public void initTrueCaller() {
        // Must run before isTrueCallerUsable and startTrueCallerLogin, because both use
        // getInstance. The second argument makes this activity the ITrueCallback that gets the
        // outcome.
        TruecallerSDK.init(new TruecallerSdkScope.Builder(this, this).consentMode(128).sdkOptions(16).build());
    }

    public boolean isTrueCallerUsable() {
        return TruecallerSDK.getInstance().isUsable();
    }

    public void startTrueCallerLogin() {
        // The outcome comes back through onSuccessProfileShared, onFailureProfileShared or
        // onVerificationRequired.
        TruecallerSDK.getInstance().getUserProfile(this);
    }

    @Override
    public void onSuccessProfileShared(TrueProfile trueProfile) {
        // The whole profile is serialized by Gson and sent as the payload string.
        sendToReactLayer("TRUECALLER_PROFILE", new Gson().toJson(trueProfile));
    }

    @Override
    public void onFailureProfileShared(TrueError trueError) {
        sendToReactLayer("TRUECALLER_ERROR", new Gson().toJson(trueError));
    }

    @Override
    public void onVerificationRequired(TrueError trueError) {
        // Uses the same key as a failure, so React can tell the two cases apart only from the
        // payload.
        sendToReactLayer("TRUECALLER_ERROR", new Gson().toJson(trueError));
    }

    public void checkGooglePlayAppUpdate() {
        // Each call replaces any earlier InAppUpdate, and only the latest one gets activity
        // results.
        inAppUpdate = new InAppUpdate(this, findViewById(android.R.id.content), false, "lobby");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            // Forwarded so that React modules which started an activity receive its result.
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (inAppUpdate != null) {
            inAppUpdate.onActivityResult(requestCode, resultCode, data);
        }
        // The three request codes are mutually exclusive. Any other code reaches only the React,
        // Facebook and update handlers above.
        if (requestCode == TRUECALLER_REQUEST_CODE) {
            TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data);
        } else if (requestCode == RC_JOURNEY_REQUEST_CODE) {
            // Back from the RC page that LAUNCH_RC_JOURNEY opened.
            NativeCommunicationModule.isPokerDLJourney = false;
            // Sets the lobby flavor again after returning from the RC page.
            AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY);
        } else if (requestCode == GPS_REQUEST_CODE) {
            // Only RESULT_OK counts as GPS enabled; a cancel or any other code is reported as
            // declined.
            if (resultCode == RESULT_OK) {
                LocationFetchUtils.onGPSEnabledByUser();
            } else {
                LocationFetchUtils.onGPSEnableCancelledByUser();
            }
        }
    }

    /**
     * The permission flows that React starts (PermissionPresenter) wait for this event.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two request codes from PermissionUtils produce an event; other codes are
        // ignored here.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_TRUE || requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_FALSE) {
            // An empty grantResults array, as from an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // Below Android M, or with no permission in the result, this is true. Otherwise it is
            // the inverse of the rationale check. Denied with "don't ask again": rationale false,
            // so true. A plain denial: rationale true, so false. A grant usually also gives
            // rationale false, so true.
            boolean neverAskAgain = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length <= 0) || !shouldShowRequestPermissionRationale(permissions[0]);
            // RxBus is a PublishSubject, so only flows that have already subscribed see this
            // event.
            RxBus.getInstance().sendEvent(new SystemPermissionEvent(granted, requestCode, neverAskAgain));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // The second argument is the back handler that React calls through
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            // The root view is unmounted before the instance is destroyed. Both are then set to
            // null so that later callbacks skip them.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    /**
     * React handles back first and calls invokeDefaultOnBackPressed when it does not use it.
     */
    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the activity's own back handling. Calling this.onBackPressed here would send the
        // back press into React again.
        super.onBackPressed();
    }

    @Override
    public boolean canHandleUrl(Uri uri) {
        // Every deep link Uri is accepted; no filtering happens here.
        return true;
    }

    @Override
    public boolean isRunning() {
        // Reports running until finish() has been called on this activity.
        return !isFinishing();
    }
}
