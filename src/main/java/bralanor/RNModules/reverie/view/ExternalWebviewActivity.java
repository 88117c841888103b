/*
 * Hosts a standalone React Native screen in its own activity. onCreate builds a private
 * ReactInstanceManager with a fixed package list and a packaged JS bundle, mounts the "reverie"
 * component into a ReactRootView and makes that view the content. The resume, pause and
 * activity-result callbacks pass their events to the manager while it is non-null. onDestroy
 * unmounts the root view before destroying the manager, then clears both fields. Back presses the
 * JS side passes on return through invokeDefaultOnBackPressed, and the screen reports MEC_LOBBY as
 * its type to the deep-link layer.
 */
package bralanor.RNModules.reverie.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.ReactExceptionActivity;

import cl.json.RNSharePackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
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

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationPackage;

public class ExternalWebviewActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, Screen {

    private final String TAG = ExternalWebviewActivity.class.getSimpleName();
    ReactRootView reactRootView;
    ReactInstanceManager mReactInstanceManager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs after every configuration change, so any change that would alter orientation
        // is answered by requesting portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactRootView = new ReactRootView(this);
        // Each activity instance builds its own manager, so the bundle is loaded and run per
        // instance. With developer support off, the script comes only from the packaged asset
        // named below. BEFORE_CREATE keeps the manager inactive until onResume calls onHostResume.
        // The native-communication package gets the activity from
        // NativeCommunicationModule.getMainActivity(), not this one.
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
                .addPackage(new NativeCommunicationPackage(NativeCommunicationModule.getMainActivity()))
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
        // The application starts before setContentView attaches the root view, and the component
        // name must match the one the JS bundle registers.
        reactRootView.startReactApplication(mReactInstanceManager, "reverie");
        setContentView(reactRootView);

        // This repeats on every onCreate, so uncaught JS errors open ReactExceptionActivity.
        ReactNativeExceptionHandlerModule.replaceErrorScreenActivityClass(ReactExceptionActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this activity as the back-button handler lets the React side see back
            // presses first; the ones it does not consume come back through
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            // Native modules that launched an activity for a result receive the outcome through
            // this call.
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The root view is unmounted before the manager is destroyed. Nulling both fields makes
        // the null checks in the other callbacks skip any late call.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        Log.d(TAG, "BACK PRESSED");
        // Reached when the React side hands the back press back, so the normal activity back
        // behavior runs.
        super.onBackPressed();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.MEC_LOBBY;
    }
}
