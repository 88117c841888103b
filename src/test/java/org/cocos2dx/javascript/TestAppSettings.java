package org.cocos2dx.javascript;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.onboarding.login.utils.LoginUtils;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.network.NetworkManager;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import welrilor.src.bralanor.presenters.PlaceHolderPresenter;

/**
 * Robolectric uses this in place of the manifest's AppSettings (its "Test" + name convention). It
 * only does the device's part before the app's own onCreate: an installed app always has a native
 * library folder, which Robolectric leaves unset and SoLoader.init reads, and install-source
 * information (here: installed from a file, by no store), a default process named after the package
 * and a validated network (both of which WorkManager's in-process scheduler checks). On a device the
 * WebView provider also lets CookieSyncManager.getInstance work once a WebView exists; Robolectric
 * needs createInstance. And each test's application starts as a new process would: no WorkManager,
 * singletons or flags left from the last test's application and server (preferences, network helpers
 * and their cookies, the app's NativeUtil, the JVM's default cookie handler too, the deep-link repository, the EDS message
 * handler with its queue and waiting workers, the Retrofit client, the launcher presenter, the
 * downtime and React Native switch flags, event-bus modules and runtime variables, the EDS callback,
 * the attribution module with its controller and launch flag, the SMS receiver, the analytics manager, database and queues, the game
 * identifier, the poker library's launch state, RxJava's threads with their timers, the app's event bus, the royal entry configuration).
 */
public class TestAppSettings extends AppSettings {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir().getParentFile(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        org.robolectric.Shadows.shadowOf(getPackageManager()).setInstallSourceInfo(getPackageName(), null, null);
        android.webkit.CookieSyncManager.createInstance(this);
        // the last test's process is gone, and its queued and running work with it
        androidx.work.impl.WorkManagerImpl previous = androidx.work.impl.WorkManagerImpl.getInstance();
        if (previous != null) previous.cancelAllWork();
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        try {
            clear(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance"); // else initialize reuses it
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the app runs in its default process, which WorkManager's in-process scheduler requires
        getApplicationInfo().processName = getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(getPackageName());
        // the device's network reaches the internet (validated), which WorkManager's CONNECTED constraint asks for
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        freshProcess();
        super.onCreate();
    }

    @SuppressWarnings("unchecked")
    private static void freshProcess() {
        try {
            clear(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance"); // the last test's, bound to its application
            // the last process's RxJava threads, and the timers they ran (analytics dispatch, event polling), are gone
            io.reactivex.schedulers.Schedulers.shutdown();
            io.reactivex.schedulers.Schedulers.start();
            clear(PreferenceManager.class, "preferenceManager");
            clear(NativeUtil.class, "instance"); // with its flags (add cash, upgrade dialog, game table) and SMS receiver
            clear(NetworkUtils.class, "networkUtils");
            clear(NetworkManager.class, "instance");
            clear(PlaceHolderPresenter.class, "instance");
            clear(NativeAppAttribution.class, "instance");
            clear(com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory.class, "naeController");
            com.bralanor.onboarding.communication.complex.routers.initattribution.RCInitAttributionRouter.Companion.setIS_APP_LAUNCH_EVENT_FIRED(false);
            clear(LoginUtils.class, "smsReceiver");
            clear(LoginUtils.class, "intentFilter");
            clear(bralanor.PGDeeplink.DeepLinkRepository.class, "instance");
            clear(EdsMessageHandler.class, "instance");
            clear(bralanor.PGAnalytics.PGAnalyticsManager.class, "instance");
            clear(bralanor.PGAnalytics.data.PGAnalyticsDB.class, "instance");
            clear(bralanor.utils.NewAnalytics.class, "newAnalytics");
            clear(bralanor.utils.GameAnalytics.class, "gameAnalytics");
            NetworkUtils.cookiesHashMap.clear();
            java.net.CookieHandler.setDefault(null);
            NativeUtil.isRCtoMECSwitch = false;
            NativeUtil.isDownTime = false;
            apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge.GAME_IDENTIFIER = apps.rummycircle.com.mobilerummy.bridges.GameIdentifierBridge.RUMMY_CIRCLE;
            bralanor.pokerWebView.PokerWebViewActvity.Companion.setStartedVendorJourney(false);
            NativeUtil.isLobbyLoadInProgress = false;
            NativeUtil.isComingFromSwitch = false;
            bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule.setIsSwitchInProgress(false);
            bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule.isPokerDLJourney = false;
            Field pokerSignal = com.g24x7.pokerlibrary.PokerInstance.class.getDeclaredField("signal");
            pokerSignal.setAccessible(true);
            pokerSignal.setInt(com.g24x7.pokerlibrary.PokerInstance.INSTANCE, 0);
            PGEventBus bus = KrakenApplication.getEventBus();
            Field modules = PGEventBus.class.getDeclaredField("modules");
            modules.setAccessible(true);
            for (PGModuleInterface module : new ArrayList<>((List<PGModuleInterface>) modules.get(bus))) bus.unregister(module);
            KrakenApplication.getRuntimeVars().clear();
            EdsMessageHandler.getInstance().setEdsMessageCallback(null);
            bralanor.utils.JsUtilsInterface.setIsKycForNativeInitiated(false); // KYC pages left open by the last test
            NativeUtil.kycInitiationPoint = null;
            NativeUtil.royalEntryConfiguration = null; // the last test's config may have held one; this one's may not
            // add cash: its React Native instance, the Juspay SDK and its bus, the last location fix
            clear(bralanor.RNModules.acr.view.AddCashRevampActivity.class, "mReactInstanceManager");
            clear(bralanor.payment.juspay.rx.RxBusJuspay.class, "mInstance");
            bralanor.payment.framework.juspay.JuspayManager.INSTANCE.setHyperServices(null);
            clear(bralanor.utils.LocationFetchUtils.class, "mLastLocation");
            clear(bralanor.data.RxBus.class, "instance"); // with the last test's subscribers (a location listener holding its activity)
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String singleton) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }
}
