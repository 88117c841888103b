/*
 * Bridge whose methods the tutorial page in a WebView calls from JavaScript to leave the tutorial,
 * start a game demo, open an overlay page, report that the tutorial loaded, or send analytics.
 * Each navigation method checks which of three activity types the held activity is and calls its
 * launchLobby with a different mix of flags, URL and source. The navigation calls are wrapped in
 * an Observable subscribed on the Android main thread, because JavaScript interface methods arrive
 * on a WebView background thread while launchLobby works with the UI. The activity is read once,
 * at construction, and every method shares it.
 */
package apps.rummycircle.com.mobilerummy.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.utils.NativeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONException;
import org.json.JSONObject;

import welrilor.src.bralanor.activities.SplashActivityNew;
import welrilor.src.bralanor.activities.TwoFactorAuthActivity;
import welrilor.src.bralanor.activities.UserActivityNew;

public class TutorialWebViewJsInterface {

    private static final String TAG = TutorialWebViewJsInterface.class.getSimpleName();
    /**
     * Taken from the weak reference when the object is built and then kept as a plain field, so it
     * is null only if the referent was already cleared at that moment. Most bridge methods then do
     * nothing.
     */
    private BaseActivity baseActivity;

    public TutorialWebViewJsInterface(WeakReference<BaseActivity> userActivityWeakReference) {
        this.baseActivity = userActivityWeakReference.get();
    }

    /**
     * Leaves the tutorial for the lobby with every launchLobby flag false and no URL or source.
     */
    @JavascriptInterface
    public void RCLogoClick() {
        if (baseActivity != null) {
            Log.d("RCLogoClick ", baseActivity.getPackageResourcePath());
            // The Observable never emits. It exists only so the launchLobby dispatch runs on the
            // main thread when it is subscribed.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                    // Both branches pick the launchLobby target by the activity's concrete type.
                    // An activity of any other type matches none of the checks, and nothing
                    // happens.
                    if (AppSettings.isPlayStoreBuild()) {
                        if (baseActivity instanceof TwoFactorAuthActivity) {
                            ((TwoFactorAuthActivity) baseActivity).launchLobby(false, false, null, null, false);
                        } else if (baseActivity instanceof SplashActivityNew) {
                            ((SplashActivityNew) baseActivity).launchLobby(false, false, null, null, false);
                        } else if (baseActivity instanceof UserActivityNew) {
                            ((UserActivityNew) baseActivity).launchLobby(false, false, null, null, false);
                        }
                    } else {
                        if (baseActivity instanceof welrilor.src.bralanor.activities.TwoFactorAuthActivity) {
                            ((welrilor.src.bralanor.activities.TwoFactorAuthActivity) baseActivity).launchLobby(false, false, null, null, false);
                        } else if (baseActivity instanceof welrilor.src.bralanor.activities.SplashActivityNew) {
                            ((welrilor.src.bralanor.activities.SplashActivityNew) baseActivity).launchLobby(false, false, null, null, false);
                        } else if (baseActivity instanceof welrilor.src.bralanor.activities.UserActivityNew) {
                            ((welrilor.src.bralanor.activities.UserActivityNew) baseActivity).launchLobby(false, false, null, null, false);
                        }
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    /**
     * Overload with no arguments, exposed to JavaScript, that has an empty body.
     */
    @JavascriptInterface
    public void launchGameDemo() {

    }

    /**
     * Starts the demo by calling launchLobby with its first flag true and passing on the page's
     * source string as the fourth argument.
     */
    @JavascriptInterface
    public void launchGameDemo(final String sourceOfInvocation) {  // launch game demo
        // Set before the null check, so the demo start time is recorded even when no activity is
        // available.
        ApplicationConstants.launchLobbyTimeToStartDemo = System.currentTimeMillis();
        if (baseActivity != null) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                    if (AppSettings.isPlayStoreBuild()) {
                        if (baseActivity instanceof TwoFactorAuthActivity) {
                            ((TwoFactorAuthActivity) baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                        } else if (baseActivity instanceof SplashActivityNew) {
                            ((SplashActivityNew) baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                        } else if (baseActivity instanceof UserActivityNew) {
                            ((UserActivityNew) baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                        }
                    } else {
                        if (baseActivity instanceof welrilor.src.bralanor.activities.TwoFactorAuthActivity) {
                            ((welrilor.src.bralanor.activities.TwoFactorAuthActivity) baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                        } else if (baseActivity instanceof welrilor.src.bralanor.activities.SplashActivityNew) {
                            ((welrilor.src.bralanor.activities.SplashActivityNew) baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                        } else if (baseActivity instanceof welrilor.src.bralanor.activities.UserActivityNew) {
                            ((welrilor.src.bralanor.activities.UserActivityNew) baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                        }
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    @JavascriptInterface
    public void loadOverlayPage(final String url) {
        if (baseActivity != null) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                    // Marks an add-cash flow as in progress on the main thread before the lobby
                    // opens. The flag is set even if the activity matches none of the types below.
                    NativeUtil.getInstance().setAddCashInProgress(true);
                    // Calls launchLobby with its second flag true and the page-supplied URL, so
                    // the lobby opens with that overlay.
                    if (AppSettings.isPlayStoreBuild()) {
                        if (baseActivity instanceof TwoFactorAuthActivity) {
                            ((TwoFactorAuthActivity) baseActivity).launchLobby(false, true, url, null, false);
                        } else if (baseActivity instanceof SplashActivityNew) {
                            ((SplashActivityNew) baseActivity).launchLobby(false, true, url, null, false);
                        } else if (baseActivity instanceof UserActivityNew) {
                            ((UserActivityNew) baseActivity).launchLobby(false, true, url, null, false);
                        }
                    } else {
                        if (baseActivity instanceof welrilor.src.bralanor.activities.TwoFactorAuthActivity) {
                            ((welrilor.src.bralanor.activities.TwoFactorAuthActivity) baseActivity).launchLobby(false, true, url, null, false);
                        } else if (baseActivity instanceof welrilor.src.bralanor.activities.SplashActivityNew) {
                            ((welrilor.src.bralanor.activities.SplashActivityNew) baseActivity).launchLobby(false, true, url, null, false);
                        } else if (baseActivity instanceof welrilor.src.bralanor.activities.UserActivityNew) {
                            ((welrilor.src.bralanor.activities.UserActivityNew) baseActivity).launchLobby(false, true, url, null, false);
                        }
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    /**
     * Runs directly on the JavaScript bridge thread, with no main-thread switch. For the matching
     * activity it records the load first and then asks the activity to show the tutorial.
     */
    @JavascriptInterface
    public void onTutorialLoaded() {
        Log.d(TAG, "onTutorialLoaded():");
        if (baseActivity != null) {
            if (AppSettings.isPlayStoreBuild()) {
                if (baseActivity instanceof TwoFactorAuthActivity) {
                    ((TwoFactorAuthActivity) baseActivity).trackOnTutorialLoaded();
                    ((TwoFactorAuthActivity) baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
                } else if (baseActivity instanceof SplashActivityNew) {
                    ((SplashActivityNew) baseActivity).trackOnTutorialLoaded();
                    ((SplashActivityNew) baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
                } else if (baseActivity instanceof UserActivityNew) {
                    ((UserActivityNew) baseActivity).trackOnTutorialLoaded();
                    ((UserActivityNew) baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
                }
            } else {
                if (baseActivity instanceof welrilor.src.bralanor.activities.TwoFactorAuthActivity) {
                    ((welrilor.src.bralanor.activities.TwoFactorAuthActivity) baseActivity).trackOnTutorialLoaded();
                    ((welrilor.src.bralanor.activities.TwoFactorAuthActivity) baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
                } else if (baseActivity instanceof welrilor.src.bralanor.activities.SplashActivityNew) {
                    ((welrilor.src.bralanor.activities.SplashActivityNew) baseActivity).trackOnTutorialLoaded();
                    ((welrilor.src.bralanor.activities.SplashActivityNew) baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
                } else if (baseActivity instanceof welrilor.src.bralanor.activities.UserActivityNew) {
                    ((welrilor.src.bralanor.activities.UserActivityNew) baseActivity).trackOnTutorialLoaded();
                    ((welrilor.src.bralanor.activities.UserActivityNew) baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
                }
            }
        }
    }

    /**
     * Adds the stored user id to the JSON the page sends and queues it with PGAnalyticsManager.
     * For example, {"event":"x"} is sent as {"event":"x","userId":...}, and a userId the page
     * already set is overwritten.
     */
    @JavascriptInterface
    public void sendEvent(String analyticsJson) {
        JSONObject analyticsJsonObj = null;
        try {
            analyticsJsonObj = new JSONObject(analyticsJson);
            analyticsJsonObj.put("userId", PreferenceManager.getInstance(baseActivity).getUserId());
        } catch (JSONException Jex) {
            Jex.printStackTrace();
        }
        // If the string could not be parsed, analyticsJsonObj is still null and the event is
        // dropped without being sent.
        if (analyticsJsonObj != null) {
            PGAnalyticsManager.getInstance().addEvent(analyticsJsonObj.toString());
        }
    }
}
