/*
 * Hosts the add-cash React Native screen in an activity, with one ReactInstanceManager shared by
 * all instances through a lazily built static field. onCreate either sends the user back to the
 * splash screen or mounts "addcash_react_native" and logs a deep-link landing event. Lifecycle and
 * back-press events go to the manager. Payment results carrying the listed request codes go to
 * NativeUtil.
 */
package bralanor.RNModules.acr.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.bridges.EDSSocketBridge;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.shimmer.RNShimmerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationPackage;
import bralanor.payment.framework.razorpay.activity.RPPaymentActivity;
import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;

public class AddCashRevampActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    private static ReactInstanceManager mReactInstanceManager;
    private final String TAG = AddCashRevampActivity.class.getSimpleName();
    private ReactRootView mReactRootView = null;

    /**
     * Synchronized so that concurrent first calls build only one manager; later calls ignore the
     * application argument and return the cached manager, whose JS comes from the
     * addcash.android.bundle asset with developer support off.
     */
    public static synchronized ReactInstanceManager getReactInstanceManager(Application application) {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(application)
                    .addPackage(new MainReactPackage())
                    .addPackage(new RNShimmerPackage())
                    .addPackage(new LinearGradientPackage())
                    .addPackage(new VectorIconsPackage())
                    .addPackage(new RNDeviceInfo())
                    .addPackage(new RNGestureHandlerPackage())
                    .addPackage(new RNCWebViewPackage())
                    .addPackage(new AddCashNativeCommunicationPackage())
                    .setUseDeveloperSupport(false)
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                    .setBundleAssetName("addcash.android.bundle")
                    .build();

        }
        return mReactInstanceManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // relaunch through the splash screen if the app wasn't started from it
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            // This closes this activity and those below it in the task, and mReactRootView stays
            // null, which onDestroy checks.
            finishAffinity();
        } else {
            mReactRootView = new ReactRootView(this);
            // This local shadows the static field but points to the same instance, so the
            // lifecycle callbacks act on the manager mounted here.
            ReactInstanceManager mReactInstanceManager = getReactInstanceManager(this.getApplication());
            mReactRootView.startReactApplication(mReactInstanceManager, "addcash_react_native", null);
            setContentView(mReactRootView);

            trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen", "view_displayed");
        }
    }

    /**
     * Extras are read only while the activity is not finishing, and without inferred_url nothing
     * is tracked; for "...?campaign_info=x" campaignInfo is "x", and with no such parameter it is
     * null.
     */
    private void trackDeepLinkLandingEvent(String eventId, String eventName) {
        String screenType = null;
        String dlSourceOfInvocation = null;
        String inferredUrl = null;
        if (!isFinishing()) {
            screenType = getIntent().getStringExtra("screen_type");
            dlSourceOfInvocation = getIntent().getStringExtra("dl_source_of_invocation");
            inferredUrl = getIntent().getStringExtra("inferred_url");
        }
        if(inferredUrl != null) {
            Uri uri = Uri.parse(inferredUrl);
            String campaignInfo = uri.getQueryParameter("campaign_info");
            Context context = AppSettings.getApplication().getApplicationContext();
            NativeUtil.trackEvents(context, eventName, eventId, null,
                    NativeUtil.getDLMetadata(context, null, null, null, dlSourceOfInvocation, campaignInfo
                    , null, null, inferredUrl, screenType, null));
        }
    }

    /**
     * Builds "key=value;" (key "a", value "b" gives "a=b;"), stores it for baseUrl with cookies
     * accepted, then syncs.
     */
    private void setCookie(String baseUrl, String key, String value){
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieString = String.format("%s=%s;", key, value);
        cookieManager.setCookie(baseUrl, cookieString);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The static manager is still null if the first instance took the splash path, hence this
        // check and the ones in the other callbacks.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, the splash path included, so the in-progress flag is cleared even
        // when nothing was mounted.
        NativeUtil.getInstance().setAddCashInProgress(false);
        // set flag true when ACR is destroyed
        EDSSocketBridge.setProcessMessageFlag(true);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to React Native first; the default handling runs through
        // invokeDefaultOnBackPressed below.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        Log.d("ACR>>>>", "BACK PRESSED");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // UPI payment request codes
        if (requestCode == 9919 || requestCode == RPPaymentActivity.REQUEST_CODE || requestCode == ApplicationConstants.PHONEPE_PAYMENT_REQUEST_CODE) {
            NativeUtil.getInstance().handleUPIPaymentResponse(requestCode,data);
        }
    }

    private void getOverLayPermissionForDebugBuild(){

    }
}
