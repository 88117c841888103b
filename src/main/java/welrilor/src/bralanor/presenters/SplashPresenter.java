/*
 * Drives the splash screen: it fetches the remote config and the upgrade config on background
 * threads, starts install attribution once the config is applied, and then chooses between
 * auto-login, login, registration or a runtime permission check. While it waits, a progress
 * counter climbs to 99. When a ProgressData arrives on progressSubject, the counter runs on to 100
 * at 20 ms per step while a Handler waits the same time before the screen moves on. Attribution
 * races a CountDownTimer, and the shared movedToNextState flag lets only the first of the timer
 * and NAECallBack go on. Coin and table frame animations are RxJava intervals that call back into
 * the view, and most subscriptions sit in CompositeDisposables that clear() empties.
 */
package welrilor.src.bralanor.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.FCMIntentService;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.model.LocalSoFileModel;
import apps.rummycircle.com.mobilerummy.model.soModel.Asset;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.services.GamesWorkManager;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.RNModules.reverie.models.LocationFetchUtilEvent;
import bralanor.data.RxBus;
import bralanor.utils.LocaleUtil;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;
import bralanor.utils.Utils;
import bralanor.versionController.ConfigurationReceiver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONException;
import org.json.JSONObject;

import welrilor.src.bralanor.contracts.SplashContract;

/**
 * Holds the view and context until clear() sets both to null, so several delayed callbacks check
 * for null before using them.
 */
public class SplashPresenter implements SplashContract.Presenter {

    private static final String TAG = "SplashPresenter";
    /**
     * Serves as the first retry attempt number and as the counter interval that lets progress run
     * through to 100.
     */
    private final int COUNTER_START = 1;
    /**
     * Number of retries the config fetch allows; API_ATTEMPTS + 1 (2) is the counter interval that
     * makes progress stop at 99 while waiting.
     */
    private final int API_ATTEMPTS = 1;
    /**
     * Points at the app's private files directory; its path is the download target handed to the
     * library download worker.
     */
    private final File soFile;
    private CompositeDisposable coinDisposable = new CompositeDisposable();
    private CompositeDisposable tableDisposable = new CompositeDisposable();
    private CompositeDisposable configABDisposable = new CompositeDisposable();
    private CompositeDisposable configDisposable = new CompositeDisposable();
    private CompositeDisposable upgradeConfigDisposable = new CompositeDisposable();
    private CompositeDisposable gcmDisposable = new CompositeDisposable();
    private CompositeDisposable playerDisposable = new CompositeDisposable();
    private CompositeDisposable mPermissionDisposable;
    private CompositeDisposable progressDisposable = new CompositeDisposable();
    /**
     * Carries the AB response and the chosen path; as a BehaviorSubject it replays the latest
     * item, so a value pushed before subscribeProgressSubject runs is still delivered.
     */
    private BehaviorSubject<ProgressData> progressSubject = BehaviorSubject.create();
    /**
     * Emits when markCoinAnimCompleted is called; progressSubject(...) waits on it before deciding
     * the user path when the table animation is skipped.
     */
    private BehaviorSubject<String> coinProgressSubject = BehaviorSubject.create();
    private final int COMPLETION_PERCENTAGE = 100;
    /**
     * Number of coin frames; the interval index is taken modulo this, so frames cycle from 0 to
     * 28.
     */
    private final int COIN_FRAMES = 29;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EMAIL_ID = "email_id";
    public static final String REG_FLOW = "regflow";
    public static final String UTM_FLOW = "utmflow";
    public static final String USER_PATH = "userPath";
    public static final String AB_CONFIG_DATA = "abConfigData";
    public static final String IS_VISITOR_LOCATION_DIALOG_SHOWN = "isVisitorLocationDialog";

    private Context context;
    /**
     * Set by setAppABFlow; NEW_FLOW makes the login transition parse the AB config, and any other
     * value goes straight to decideUserPath.
     */
    private RummyEnums.FlowType flowType = RummyEnums.FlowType.NEW_FLOW;
    /**
     * regFlow/email and utmFlow/utmParamUserName are filled from attribution UTM parameters in
     * NAECallBack and passed on by decideUserPath.
     */
    private boolean regFlow;
    private boolean utmFlow;
    private String utmParamUserName;
    private String email;
    private SplashContract.View view;
    /**
     * Set by whichever of the attribution timer or NAECallBack finishes first; the other sees true
     * and returns, so navigation starts only once.
     */
    private boolean movedToNextState = false;
    /**
     * Holds the last progress value shown; resumes and the final run start from it, and the
     * transition delays are (100 - lastProgress) * 20 ms.
     */
    private int lastProgress = 0;

    /**
     * Static so that the static NAECallBack can cancel it when attribution finishes before the
     * wait time runs out.
     */
    private static CountDownTimer attributionTimer;

    public SplashPresenter(Context context, SplashContract.View view) {
        this.context = context;
        this.view = view;
        soFile = new File(context.getFilesDir().getPath());
    }

    /**
     * clear() disposes the current subscriptions but, unlike dispose(), leaves each composite able
     * to take new ones; the permission composite is disposed and later recreated by
     * getPermissionDisposable.
     */
    public void clear() {
        view = null;
        context = null;
        configABDisposable.clear();
        configDisposable.clear();
        gcmDisposable.clear();
        coinDisposable.clear();
        tableDisposable.clear();
        playerDisposable.clear();
        progressDisposable.clear();
        upgradeConfigDisposable.clear();
        stopListeningForSystemPermissionEvent();
    }

    /**
     * Recreates the composite lazily, because stopListeningForSystemPermissionEvent disposes it
     * and a disposed composite would dispose anything added later.
     */
    private CompositeDisposable getPermissionDisposable() {
        if (mPermissionDisposable == null || mPermissionDisposable.isDisposed()) {
            mPermissionDisposable = new CompositeDisposable();
        }
        return mPermissionDisposable;
    }

    /**
     * Loops the coin frames every 30 ms on the main thread; for example tick 30 maps to frame 30 %
     * 29 = 1. It runs until coinDisposable is cleared by markCoinAnimCompleted, animateTableToUser
     * or the auto-login transition.
     */
    @Override
    public void animateCoin() {
        coinDisposable.add(
                Observable.interval(30, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                index -> {
                                    index = index % COIN_FRAMES;
                                    view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, (int) (long) index);
                                },
                                e -> Log.e(TAG, "Coin Animation error ", e)));
    }

    @Override
    public void syncConfigData() {
        configDisposable.add(getConfigDisposable());
    }

    /**
     * Applies any cached upgrade config at once so it takes effect before the network answer, then
     * starts a fresh fetch that replaces the cache.
     */
    @Override
    public void syncUpgradeData() {
        UpdateConfigModel upgradeConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if(upgradeConfigModel!=null){
            ConfigurationReceiver.onUpgradeDataLoaded(new Gson().toJson(upgradeConfigModel), context);
        }
        upgradeConfigDisposable.add(getUpgradeConfigDisposable());
    }

    /**
     * Fetches nothing; it goes straight to decideUserPath with no AB data, so the view receives a
     * null ConfigABValue.
     */
    @Override
    public void getConfigAB(RummyEnums.USERPATH userPath) {
        decideUserPath(null, userPath);

    }

    /**
     * Subscribes to progressSubject first so that an arriving ProgressData ends the counter. Each
     * step adds 1 up to 99, at 50 ms per step when stored credentials allow auto-login (about 4.95
     * s) and at 40 ms otherwise (about 3.96 s).
     */
    @Override
    public void startProgressCounter() {
        subscribeProgressSubject();
        int time = isValidForAutoLogin() ? 50 : 40;
        progressDisposable.add(getProgressCountDownTimerDisposable(time, 0, API_ATTEMPTS + 1));
    }

    @Override
    public void stopProgress() {
        // Only stops the counter; lastProgress keeps its value so resumeProgress can continue from
        // it.
        progressDisposable.clear();
    }

    /**
     * Restarts at 20 ms per step from lastProgress and still stops at 99; if lastProgress is
     * already 99 it holds there.
     */
    @Override
    public void resumeProgress() {
        progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, API_ATTEMPTS + 1));
    }

    /**
     * Ends progress tracking as progressSubjectOnNext does and runs the counter to 100 at 20 ms
     * per step. After the same delay it stops the coin, resets it to frame 0 and signals the given
     * subject. Example: at 70 the run takes 30 steps and the Handler fires after 600 ms.
     */
    @Override
    public void delayAndTransitionToAutoLoginFlow(BehaviorSubject<String> coinAnimationSubject) {
        // Completing the subject keeps a later ProgressData from also starting the login
        // transition.
        progressSubject.onComplete();
        progressDisposable.clear();
        if (lastProgress < COMPLETION_PERCENTAGE)
            progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, COUNTER_START));
        // Handler() with no Looper binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been cleared during the delay.
                if (view == null)
                    return;
                coinDisposable.clear();
                view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, 0);
                if (coinAnimationSubject != null)
                    coinAnimationSubject.onNext("");
            }
        }, (COMPLETION_PERCENTAGE - lastProgress) * 20);
    }

    @Override
    public void setAppABFlow(RummyEnums.FlowType flowType) {
        this.flowType = flowType;
    }

    /**
     * Stops the coin loop and signals coinProgressSubject, which releases a path decision waiting
     * in progressSubject(...).
     */
    @Override
    public void markCoinAnimCompleted() {
        coinDisposable.clear();
        coinProgressSubject.onNext("");
    }

    /**
     * Posts a LocationFetchUtilEvent(false) to RxBus after 2 s and listens on the bus. The first
     * LocationFetchUtilEvent seen, whether it came from elsewhere or is this delayed one, cancels
     * the pending post, stops listening and calls view.checkLocation.
     */
    @Override
    public void startListeningForSystemPermissionEvent() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationFetchUtilEvent requestEvent = new LocationFetchUtilEvent(false);
                RxBus.getInstance().sendEvent(requestEvent);
            }
        }, 2000);
        Disposable disposable = RxBus.getInstance().toObservable()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if(o instanceof LocationFetchUtilEvent){
                                    // Removing the pending callback keeps the delayed event from
                                    // being posted after an earlier event has already triggered
                                    // the check.
                                    handler.removeCallbacksAndMessages(null);
                                    stopListeningForSystemPermissionEvent();
                                    view.checkLocation();
                                }

                            }
                        });
        getPermissionDisposable().add(disposable);
    }

    /**
     * Fetches the online-user text on a new thread and stores it on the main thread. Errors go to
     * the empty error consumer, including the one RxJava raises when onNext receives null.
     */
    @Override
    public void syncOnlinePlayer() {
        playerDisposable.add(Observable.<String>create(emitter -> {
            String url = UrlUtil.mrcUrl + "player/getOnlineUsers";
            String result = NetworkUtils.getInstance(context.getApplicationContext()).getData(url, false);
            Log.d("ONLINE_PLAYER", "Online Players SET : " + result);

            // Skips emitting once the subscription has been cleared, for example by clear().
            if (!emitter.isDisposed()) {
                emitter.onNext(result);
                emitter.onComplete();
            }

        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlinePlayerOnNext(), onlinePlayerOnError()));
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void getGCMIdFromCloud() {
        context.startService(new Intent(context, FCMIntentService.class));
    }

    private Consumer<String> onlinePlayerOnNext() {
        return new Consumer<String>() {

            @Override
            public void accept(String s) throws Exception {
                // An empty or null response leaves the stored online-user value untouched.
                if (!TextUtils.isEmpty(s)) {
                    PreferenceManager.getInstance(context).setOnlineUsers(s);
                }
            }
        };
    }

    private Consumer<Throwable> onlinePlayerOnError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        };
    }

    private void stopListeningForSystemPermissionEvent(){
        getPermissionDisposable().dispose();
    }

    /**
     * Pushes a ProgressData with no AB JSON, which progressSubjectOnNext turns into the final
     * progress run and the login transition.
     */
    @Override
    public void getUserEndFlow(RummyEnums.USERPATH userPath) {
        Log.d(TAG, "getUserEndFlow(): " + userPath);
        progressSubject.onNext(new ProgressData(null, userPath));
    }

    /**
     * Fetches on a new thread and delivers callbacks on the main thread. After a failed fetch
     * retryWhenAPI allows one retry after 1 s; a second failure completes the chain, so
     * configOnComplete, not configError, shows the error snackbar.
     */
    private Disposable getConfigDisposable() {
        return getConfigObservable()
                .retryWhen(retryWhenAPI())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configNext(), configError(), configOnComplete());
    }

    private Observable<String> getConfigObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                // The timeout preference is in seconds with a default of 10, so the default
                // timeout is 10000 ms.
                int timeout = NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000;
                // The random cache value makes each request URL distinct.
                String configUrl = UrlUtil.configUrl + "?cache=" + Math.random() + "&verserion_no=8.33";
                String result = NetworkUtils.getInstance(context.getApplicationContext()).getData(configUrl, false, timeout);
                // A null result counts as failure and becomes an error for retryWhen to handle.
                if (result != null) {
                    observableEmitter.onNext(result);
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("doNothing"));
                }
                // After onError the emitter is already disposed, so completion is sent only after
                // a successful emit.
                if (!observableEmitter.isDisposed())
                    observableEmitter.onComplete();
            }
        });
    }

    private Disposable getUpgradeConfigDisposable() {
        return getUpgradeConfigObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUpgradeConfigNext(), onUpgradeConfigError(), onUpgradeConfigCompleted());
    }

    /**
     * Runs on a background thread. A successful result is applied through ConfigurationReceiver
     * and cached in preferences here, before it reaches the main thread, so onUpgradeConfigNext
     * only has to clear.
     */
    private Observable<String> getUpgradeConfigObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                int timeout = NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000;
                String upgradeConfigUrl = UrlUtil.updateUrl + "?cache=" + Math.random() + "&verserion_no=" + NativeUtil.getAppVersion();
                // The user id is added only when a user has logged in before, that is, when the id
                // is greater than 0.
                if (PreferenceManager.getInstance(context).getLastLoggedInUserId() > 0) {
                    upgradeConfigUrl += "&user_id="+PreferenceManager.getInstance(context).getLastLoggedInUserId();
                }
                String result = NetworkUtils.getInstance(context.getApplicationContext()).getData(upgradeConfigUrl, false, timeout);
                if (result != null) {
                    ConfigurationReceiver.onUpgradeDataLoaded(result, context);
                    PreferenceManager.getInstance(context).setUpgradeConfigResponse(result);
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onNext(result);
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("doNothing"));
                }
                if (!observableEmitter.isDisposed())
                    observableEmitter.onComplete();
            }
        });
    }

    private Consumer<String> onUpgradeConfigNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                // Clearing disposes the subscription, so the completion queued behind this item is
                // dropped.
                upgradeConfigDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> onUpgradeConfigError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };
    }

    private Action onUpgradeConfigCompleted() {
        return new Action() {
            @Override
            public void run() throws Exception {
            }
        };
    }

    /**
     * Pairs each error with the numbers from range(1, API_ATTEMPTS), which is only 1. The first
     * error gets 1: a retry toast is shown and the source is resubscribed after a 1 s timer. A
     * second error finds the range used up, zipWith completes, and retryWhen then completes the
     * main chain instead of passing the error on.
     */
    private Function<Observable<Throwable>, ObservableSource<Long>> retryWhenAPI() {
        return new Function<Observable<Throwable>, ObservableSource<Long>>() {

            @Override
            public ObservableSource<Long> apply(Observable<Throwable> attempt) throws Exception {
                return attempt
                        .zipWith(Observable.range(COUNTER_START, API_ATTEMPTS), new BiFunction<Throwable, Integer, Integer>() {
                            @Override
                            public Integer apply(Throwable throwable, Integer attempt) throws Exception {
                                return attempt;
                            }
                        })
                        .flatMap(new Function<Integer, ObservableSource<Long>>() {
                            @Override
                            public ObservableSource<Long> apply(Integer repeatAttempt) throws Exception {
                                view.showToast(apps.rummycircle.com.mobilerummy.R.string.retry_message);
                                return Observable.timer(repeatAttempt, TimeUnit.SECONDS);
                            }
                        });
            }
        };
    }

    /**
     * Applies the config, which may start attribution, then clears so that the completion queued
     * behind this item never reaches configOnComplete and its error snackbar.
     */
    private Consumer<String> configNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                updateConfigData(context, result);
                configDisposable.clear();
            }
        };
    }

    /**
     * Reached only when an error gets past retryWhenAPI; it stops the counter and shows the error
     * snackbar.
     */
    private Consumer<Throwable> configError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                stopProgress();
                configDisposable.clear();
                view.showSnackBarError(null, API_ATTEMPTS, apps.rummycircle.com.mobilerummy.R.string.api_error);
            }
        };
    }

    /**
     * Because configNext clears the subscription before a successful completion arrives, this runs
     * in practice after the retry is used up, so completion here signals failure.
     */
    private Action configOnComplete() {
        return new Action() {
            @Override
            public void run() throws Exception {
                view.showSnackBarError(null, API_ATTEMPTS, apps.rummycircle.com.mobilerummy.R.string.api_error);
                stopProgress();
                configDisposable.clear();
            }
        };
    }

    /**
     * Clears the subscription and forwards the response and path to progressSubject, which
     * finishes the counter and runs the login transition.
     */
    private Consumer<String> configABOnSuccess(RummyEnums.USERPATH userPath) {
        return new Consumer<String>() {
            @Override
            public void accept(String responseJson) throws Exception {
                configABDisposable.clear();
                progressSubject.onNext(new ProgressData(responseJson, userPath));
            }
        };
    }

    /**
     * Shows the snackbar with the user path and an attempt count of API_ATTEMPTS + 1.
     */
    private Consumer<Throwable> configABOnFailure(RummyEnums.USERPATH userPath) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showSnackBarError(userPath, API_ATTEMPTS + 1, apps.rummycircle.com.mobilerummy.R.string.api_error);
                configABDisposable.clear();
            }
        };
    }

    /**
     * Completion also stops the counter and shows the error snackbar.
     */
    private Action configABOnComplete(RummyEnums.USERPATH userPath) {
        return new Action() {
            @Override
            public void run() throws Exception {
                stopProgress();
                view.showSnackBarError(userPath, API_ATTEMPTS + 1, apps.rummycircle.com.mobilerummy.R.string.api_error);
            }
        };
    }

    /**
     * Stops the coin, resets it to frame 0 and plays table frames 0 to 12 at 50 ms each (take(13),
     * about 650 ms). On completion it decides the user path with the parsed AB data.
     */
    private void animateTableToUser(final ConfigABValue configABData, final RummyEnums.USERPATH userPath) {

        coinDisposable.clear();
        view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, 0);
        tableDisposable.add(
                Observable.interval(50, TimeUnit.MILLISECONDS)
                        .take(13)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long index) throws Exception {
                                view.setImagesForAnimation(RummyEnums.AnimationType.TABLE_ANIMATION, (int) (long) index);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d(TAG, "table onError(): " + throwable.getMessage());
                                // On error the user path is not decided.
                                tableDisposable.clear();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d(TAG, "table onComplete(): ");
                                tableDisposable.clear();
                                decideUserPath(configABData, userPath);
                            }
                        }));
    }

    /**
     * Waits for markCoinAnimCompleted; the first signal completes coinProgressSubject, so the path
     * is decided at most once from here. Being a BehaviorSubject, it replays a signal sent before
     * this subscription at once.
     */
    private void progressSubject(final ConfigABValue configABData, final RummyEnums.USERPATH userPath) {
        coinProgressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                coinProgressSubject.onComplete();
                tableDisposable.clear();
                decideUserPath(configABData, userPath);
            }
        });
    }

    /**
     * REGISTER passes regFlow and email, LOGIN passes utmFlow and utmParamUserName, and any other
     * path does nothing. A null userPath throws in the switch.
     */
    private void decideUserPath(final ConfigABValue configABData, final RummyEnums.USERPATH userPath) {
        switch (userPath) {
            case REGISTER:
                view.registerUser(configABData, regFlow, email);
                break;
            case LOGIN:
                view.loginUser(configABData, utmFlow, utmParamUserName);
                break;
        }
    }

    /**
     * Each ProgressData is handled by progressSubjectOnNext, which completes the subject on the
     * first one.
     */
    private void subscribeProgressSubject() {
        progressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(progressSubjectOnNext());
    }

    /**
     * Emits lastProgress + 1, + 2 and so on every time ms until it has emitted a value above 100 -
     * interval. With interval 2 it stops after 99, and with interval 1 after 100. Example:
     * lastProgress 60 with interval 1 gives 61 to 100, which is 40 steps.
     */
    private Disposable getProgressCountDownTimerDisposable(final int time, final int lastProgress, final int interval) {
        return Observable.interval(time, TimeUnit.MILLISECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long elapsedTime) throws Exception {
                        long currentProgress;
                        // Makes a resume at 99 with interval 2 emit 99 and stop, instead of
                        // showing 100 before the result arrives.
                        if (interval == API_ATTEMPTS + 1 && lastProgress == COMPLETION_PERCENTAGE - 1) {
                            currentProgress = lastProgress;
                        } else {
                            currentProgress = elapsedTime + lastProgress + COUNTER_START;
                        }
                        return currentProgress;
                    }
                })
                .takeUntil(new Predicate<Long>() {
                    @Override
                    public boolean test(Long elapsedTime) throws Exception {
                        // takeUntil emits the matching value before it completes, so the bound
                        // value itself is shown.
                        return elapsedTime > COMPLETION_PERCENTAGE - interval;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressIntervalOnNext());
    }

    /**
     * Records and shows each value on the main thread; lastProgress feeds later resumes and
     * delays.
     */
    private Consumer<Long> progressIntervalOnNext() {
        return new Consumer<Long>() {
            @Override
            public void accept(Long targetProgress) throws Exception {
                lastProgress = (int) (long) targetProgress;
                view.updateProgress(lastProgress);
            }
        };
    }

    /**
     * The first ProgressData completes the subject and, unless progress is already at 100,
     * replaces the counter with a 20 ms-per-step run to 100. It then starts the transition, whose
     * delay matches that run.
     */
    private Consumer<ProgressData> progressSubjectOnNext() {
        return new Consumer<ProgressData>() {
            @Override
            public void accept(final ProgressData progressData) throws Exception {
                progressSubject.onComplete();
                progressDisposable.clear();
                if (lastProgress < COMPLETION_PERCENTAGE)
                    progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, COUNTER_START));
                delayAndTransitionToLoginFlow(progressData);
            }
        };
    }

    /**
     * Waits (100 - lastProgress) * 20 ms, the length of the final run, and returns if the screen
     * was cleared. In NEW_FLOW it reads and stores the AB JSON, then either animates the table or
     * waits for the coin signal before deciding the path. Other flows decide the path with no AB
     * data.
     */
    private void delayAndTransitionToLoginFlow(final ProgressData progressData) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null || context == null)
                    return;
                if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                    ConfigABValue configABData = null;
                    Gson gson = new Gson();
                    JSONObject configObj = null;
                    try {
                        // A JSON error at any step is printed and leaves that value null, so
                        // parsing stops there and finally sets the fallback flag.
                        configObj = new JSONObject(progressData.getConfigABResponse());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Looks up the feature entry named by RummyEnums.ABExpFeatureList, then
                        // its "configMap", then its "payload" string, which holds JSON of its own
                        // and is parsed again.
                        if(configObj!=null && configObj.has(RummyEnums.ABExpFeatureList.truecaller_ps.name())){
                            JSONObject obj = null;
                            try {
                                obj = configObj.getJSONObject(RummyEnums.ABExpFeatureList.truecaller_ps.name());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(obj!=null && obj.has("configMap")){
                                // An entry without "experimentId" is marked as the fallback
                                // config.
                                PreferenceManager.getInstance(context).setFallbackAbConfig(!obj.has("experimentId"));
                                JSONObject configData = null;
                                try {
                                    configData = obj.getJSONObject("configMap");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if(configData!=null && configData.has("payload")) {
                                    JSONObject payLoad = null;
                                    try {
                                        payLoad = new JSONObject(configData.getString("payload"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if(payLoad!=null) configABData = gson.fromJson(payLoad.toString(), ConfigABValue.class);
                                    // Stores the parsed value back as JSON, or an empty string
                                    // when payload parsing gave nothing.
                                    PreferenceManager.getInstance(context).setConfigData(((configABData!=null)?gson.toJson(configABData):""));
                                }
                            }
                        }
                    } finally {
                        if (configABData == null) {
                            //no AB config was parsed, so the fallback config is used
                            PreferenceManager.getInstance(context).setFallbackAbConfig(true);
                        }

                        //the table is animated only when an AB value exists and its path is neither TEST_PATH_2 nor TEST_PATH_3
                        boolean animateTable = (configABData != null && (configABData.getAnimationValidationABPath() != ConfigABValue.AnimationValidationABPath.TEST_PATH_2
                                && configABData.getAnimationValidationABPath() != ConfigABValue.AnimationValidationABPath.TEST_PATH_3))? true : false;
                        // Both branches end in decideUserPath, either right after the table
                        // animation or once markCoinAnimCompleted signals.
                        if (animateTable) {
                            view.translateLogoAnimation();
                            animateTableToUser(configABData, progressData.getUserPath());
                        } else {
                            progressSubject(configABData, progressData.getUserPath());
                        }
                    }
                } else {
                    // Other flows skip the AB parsing and both animations.
                    decideUserPath(null, progressData.getUserPath());
                }
            }
        }, (COMPLETION_PERCENTAGE - lastProgress) * 20);
    }

    /**
     * ConfigurationReceiver.onReceive applies the config; when NativeUtil.isDownTime is set
     * afterwards, attribution and the navigation that follows it are skipped.
     */
    private void updateConfigData(final Context context, final String configResponse) {
        ConfigurationReceiver.onReceive(context, configResponse);
        if (NativeUtil.isDownTime) {
            return;
        }
        initAttribution();
    }

    /**
     * When the OTA config has the entry, a version check may start a download; otherwise the
     * library is loaded only if a download status was saved earlier.
     */
    private void startAssetsDownloading() {
        //downloading SO files if needed
        if (Utils.isAssetsConfigAvailableForOTAinRC("unity_lib")) {
            checkForOTAFileStatusAndLoad("unity_lib", "/libunityx.so", "unity");
        } else {
            if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getAssetStatus("unity_lib")))
                Utils.loadNativeFile(context, "unity");
        }
    }

    /**
     * Loads the library when the saved file matches the required version, or when a download
     * worker for this code is running or queued. Otherwise it clears the saved status, records the
     * required version and enqueues a download.
     */
    private void checkForOTAFileStatusAndLoad(String soFileCode, String soFileName,
                                              String libraryName) {
        String soFileVersionCode = Utils.getRequiredVersionForSOfileInRC(soFileCode);
        String localSoFileSavedData = PreferenceManager.getInstance(context).getAssetStatus(soFileCode);

        if (!isFileAlreadyPresentOrDeprecated(soFileVersionCode,localSoFileSavedData)
                || isWorkerRunningOrEnqueued(soFileCode)) {
            Utils.loadNativeFile(context, libraryName);
        } else {
            //file not downloaded yet or old file
            PreferenceManager.getInstance(context).setAssetStatus(soFileCode, null);
            PreferenceManager.getInstance(context).setRequiredSOAssetVersion(soFileCode, soFileVersionCode);
            startAssetDownloadWorker(soFileCode, soFileVersionCode, soFileName, libraryName);
        }
    }

    private void startAssetDownloadWorker(String name, String version, String filename, String libraryName) {
        // The base URL and file name come from this name's entry in the rcPrimaryAssets library
        // map; the file is downloaded into the files directory.
        GamesWorkManager.downloadSOfile(context, soFile.getPath(), version, filename,
                ((Asset) NativeUtil.rcPrimaryAssets.getSoLibrary().get(name)).getBaseUrl(),
                ((Asset) NativeUtil.rcPrimaryAssets.getSoLibrary().get(name)).getFileName(), name, libraryName);
    }

    /**
     * Returns false when the saved data shows the required version, so no download is needed.
     * Otherwise it returns true: either nothing is saved, or the version differs and the old file
     * is deleted first. Example: saved "2" against required "3" deletes the old file and returns
     * true.
     */
    private boolean isFileAlreadyPresentOrDeprecated(String fileVersion, String localSoFileSavedData) {
        if (!TextUtils.isEmpty(localSoFileSavedData)) {
            LocalSoFileModel localSoFileModel = new Gson().fromJson(localSoFileSavedData, LocalSoFileModel.class);
            if (localSoFileModel.getFileVersion().equals(fileVersion)) {
                return false;
            } else {
                new File(localSoFileModel.getFilePath()).delete();
            }
        }
        return true;
    }

    /**
     * Blocks the calling thread until the WorkManager future answers; an empty list or an
     * exception from the future gives false.
     */
    private boolean isWorkerRunningOrEnqueued(String workerName) {
        List<WorkInfo> workInfos = null;
        boolean running = false;
        try {
            workInfos = WorkManager.getInstance().getWorkInfosForUniqueWork(workerName).get();
            //the state of the last work info decides the result
            for (WorkInfo workInfo : workInfos) {
                WorkInfo.State state = workInfo.getState();
                running = state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return running;
    }

    /**
     * Reads the saved push token from the preferences file named by UnityActivity.TAG and hands it
     * to attribution as "gcmId" only when it is non-empty.
     */
    private void addPushTokenToNAE() {
        String gcmPushToken;
        SharedPreferences prefs = context.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE);

        gcmPushToken = prefs.getString("registration_id_2", "");
        Log.d(TAG, "addPushTokenToNAE(): gcmPushToken: "+gcmPushToken);

        if (!TextUtils.isEmpty(gcmPushToken)) {
            NativeAppAttribution.getInstance(context).setParam("gcmId", gcmPushToken);
        }
    }

    /**
     * Stored credentials lead to auto-login, a previous login or a UTM user name leads to login,
     * and anyone else is asked for runtime permissions. For login, the PAJ3 TEST_PATH_2 value logs
     * in at once with the stored AB config, NEW_FLOW calls getConfigAB, and other flows go through
     * getUserEndFlow and the progress transition.
     */
    public void decideUserNavigation() {
        Log.d("data_issue", "login_state_SP_D" + PreferenceManager.getInstance(context).getLoggedInOnce());

        if (isValidForAutoLogin()) {
            view.autoLogin();
        } else if ("true".equalsIgnoreCase(PreferenceManager.getInstance(context).getLoggedInOnce()) || !TextUtils.isEmpty(utmParamUserName)) {

            if (PreferenceManager.getInstance().getConfigABValue().getPAJ3ABPath() == ConfigABValue.PAJ3ABPath.TEST_PATH_2)
                view.loginUser(PreferenceManager.getInstance().getConfigABValue(), false, "");
            else if (flowType == RummyEnums.FlowType.NEW_FLOW)
                getConfigAB(RummyEnums.USERPATH.LOGIN);
            else
                getUserEndFlow(RummyEnums.USERPATH.LOGIN);
        } else {
            view.checkPermissionsAtRuntime();
        }
    }

    /**
     * The login challenge stands in when no password is stored. Auto-login is valid with a user
     * name plus a password or challenge, with a login medium of REGISTER_VIA_FB or
     * LOGGED_IN_VIA_FB, or when the old-app flag equals 1.
     */
    private boolean isValidForAutoLogin() {
        String username = PreferenceManager.getInstance(context).getUserName();
        String password = PreferenceManager.getInstance(context).getPassword();
        if (password == null || TextUtils.isEmpty(password)) {
            password = PreferenceManager.getInstance(context).getLoginChallenge();
        }

        if ((!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
                || PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_FB
                || PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.LOGGED_IN_VIA_FB || PreferenceManager.getInstance(context).getFBLoginFromOldApp() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The context must be a BaseActivity, since it is cast to read the launch intent's data URL.
     * After setting launch params it sends appLaunch to attribution, to AppsFlyersInstance and as
     * an analytics event; when a URL exists, its query part is parsed and included.
     */
    private void prepareTrackingUrlForNAESuccess() {
        if (context != null) {
            String url = ((BaseActivity) context).getIntent().getDataString();
            NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
            NativeAppAttribution.getInstance(context).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
            NativeAppAttribution.getInstance(context).setParam("secondary_language", LocaleUtil.getSecondLanguages());
            NativeAppAttribution.getInstance(context).setPersistantParam("device_model", Build.MODEL);
            NativeAppAttribution.getInstance(context).setPersistantParam("device_manufacturer", Build.MANUFACTURER);

            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                String[] parts = url.split("\\?");

                bundle.putString("intentUrl", url);
                Bundle query = null;
                if (parts.length > 1) {
                    query = NativeUtil.convertStrToBundle(parts[1]);
                    bundle.putString("intentObject", NativeUtil.convertBundleToJson(query).toString());
                }

                Log.i(TAG, "prepareTrackingUrlForNAESuccess(): " + bundle.toString());
                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", bundle);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
                fireTrackingForAppLaunch(url, query);
            } else {
                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", null);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
                fireTrackingForAppLaunch(null, null);
            }
        }
    }

    /**
     * Sets only the connection type and sends only the raw URL, with no query bundle and no
     * analytics event from fireTrackingForAppLaunch.
     */
    private void prepareTrackingUrlForNAEFailure() {
        if (context != null) {
            String url = ((BaseActivity) context).getIntent().getDataString();
            NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));


            if (url != null && !url.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("intentUrl", url);

                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", bundle);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
            } else {
                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", null);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
            }
        }

    }

    /**
     * Builds the appLaunch analytics record: the metadata is stored as a string, the placeholder
     * fields carry the text "null", and the timestamp is in epoch milliseconds. For a null url,
     * org.json put removes the key, so "url" is left out.
     */
    private void fireTrackingForAppLaunch(String url, Bundle extra) {
        JSONObject metaDataObj = new JSONObject();
        try {
            if (url != null) {
                metaDataObj.put("intentUrl", url);
            }
            if (extra != null) {
                metaDataObj.put("intentObject", NativeUtil.convertBundleToJson(extra));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("event", "appLaunch");
            eventObj.put("ajaxData", "null");
            eventObj.put("ajaxResponse", "null");
            eventObj.put("ajaxUrl", "null");
            eventObj.put("formData", "null");
            eventObj.put("id", "null");
            eventObj.put("metadata", metaDataObj.toString());
            eventObj.put("selectedItem", "null");
            eventObj.put("timestamp", new Date().getTime());
            eventObj.put("url", url);
            eventObj.put("gameId", "null");
        } catch (Exception e) {
            e.printStackTrace();
        }

        NewAnalytics.getInstance(context).sendNewAnalytics(eventObj.toString());
    }


    /**
     * Starts the fallback timer first, so navigation still happens if no callback arrives, then
     * sets attribution params and initializes with an NAECallBack. Outside OEM-store and lite
     * builds the file and directory prefix settings go in a Bundle; otherwise a boolean is passed,
     * which is true in that branch.
     */
    private void initAttribution() {
        startAttributionTimer();
        addPushTokenToNAE();
        NativeAppAttribution.getInstance(context).setParam("distribution_medium", "LANDING_PAGE");
        NativeAppAttribution.getInstance(context).setParam("channelId", "3");
        NativeAppAttribution.getInstance(context).setParam("device_model", Build.MODEL);
        NativeAppAttribution.getInstance(context).setParam("device_manufacturer", Build.MANUFACTURER);
        NativeAppAttribution.getInstance(context).setEnabled(NativeUtil.IS_ATTRIBUTION_ENABLED == 1);
        NativeAppAttribution.getInstance(context).setParam("connection_type", NetworkTypeUtil.getNetworkType(context));
        NativeAppAttribution.getInstance(context).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
        NativeAppAttribution.getInstance(context).setParam("secondary_language", LocaleUtil.getSecondLanguages());
        if (!OemUtils.isOemStore() && !NativeUtil.isRCLiteFlavour()) {
            Bundle bundle = new Bundle();
            bundle.putString("file_prefix", NativeUtil.ATTRIBUTION_FILE_PREFIX);
            bundle.putString("directory_prefix", NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX);
            bundle.putString("file_suffix", NativeUtil.ATTRIBUTION_FILE_SUFFIX);
            bundle.putString("directory_suffix", NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX);
            bundle.putString("directory_fingerprint_fallback", NativeUtil.ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING);
            bundle.putString("file_fingerprint_fallback", NativeUtil.ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING);
            NativeAppAttribution.getInstance(context).initialize(NativeUtil.ATTRIBUTION_URL, new NAECallBack(new WeakReference<>(this)), bundle);
        } else {
            NativeAppAttribution.getInstance(context).initialize(NativeUtil.ATTRIBUTION_URL, new NAECallBack(new WeakReference<>(this)), OemUtils.isOemStore() || NativeUtil.isRCLiteFlavour());
        }
    }

    /**
     * The one-second ticks do nothing. After NativeUtil.attributionWaitTime ms, unless the context
     * is gone, the activity is finishing or the callback has already moved on, it records the
     * failure, sends launch tracking and goes on to navigation.
     */
    private void startAttributionTimer() {
        attributionTimer = new CountDownTimer(NativeUtil.attributionWaitTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onAttributionFailed(): onFinish");
                if (context == null || ((Activity) context).isFinishing() || movedToNextState)
                    return;

                movedToNextState = true;
                fireAttributionFailedEvent();
                //if attribution fails
                prepareTrackingUrlForNAEFailure();
                showUpgradeDialogOrNavigate();
            }
        }.start();
    }

    private void fireAttributionFailedEvent() {
        NativeUtil.trackEvents(context, "action_failed", "user_attribution_failed", "attribution_failed_nae", NativeUtil.getRegRevampMetaData(context, "", null, null, null, null, -1, -1));
    }

    /**
     * Records any version change first. Play Store builds hand off to
     * view.checkGooglePlayAppUpdate; other builds show the upgrade dialog when the splash must
     * block for it, and otherwise run decideUserNavigation.
     */
    private void showUpgradeDialogOrNavigate() {
        if (view == null || context == null)
            return;

        fireAppUpgradeEvent();

        if (AppSettings.isPlayStoreBuild()) {
            view.checkGooglePlayAppUpdate();
        } else {
            if (NativeUtil.shouldBlockForUpgradeOnSplash(context))
                view.showAppUpgradeDialog();
            else
                decideUserNavigation();
        }
    }

    /**
     * Compares the version saved in shared preferences with the one written in this method. A
     * first launch only saves it. A different saved value is replaced and reported as "upgrade" to
     * attribution and as "af_upgrade", with the previous and next versions, the user id and the
     * update flags. Any exception goes to Crashlytics and does not stop navigation.
     */
    private void fireAppUpgradeEvent() {
        try {
            Log.i("upgrade", "UnityActivity >> fireAppUpgradeEvent called");
            SharedPreferences sharedPreferences = context.getSharedPreferences(NativeUtil.BRANCH_SHARED_PREFERENCE, 0);
            String previousVersion = sharedPreferences.getString("app_version", null);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (TextUtils.isEmpty(previousVersion)) {
                Log.i("upgrade", "UnityActivity >> fireAppUpgradeEvent >> appVersion is null");
                editor.putString("app_version", "8.33");
                editor.apply();
            } else if (!"8.33".equals(previousVersion)) {
                editor.putString("app_version", "8.33");
                editor.apply();
                Bundle bundle = new Bundle();
                bundle.putString("previousVersion", previousVersion);
                bundle.putString("nextVersion", "8.33");
                bundle.putString("userId", "" + PreferenceManager.getInstance(context).getLastLoggedInUserId());
                bundle.putString("is_on_app_launch", (NativeUtil.shouldUpgradeBeforeLogin(context)) ? "true" : "false");
                UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
                if (updateConfigModel != null) {
                    // is_forced_update is added only when a cached upgrade config exists, set by
                    // whether it lists the current app version as forced.
                    bundle.putString("is_forced_update", (updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion())) ? "true" : "false");
                }

                NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
                NativeAppAttribution.getInstance(context).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
                NativeAppAttribution.getInstance(context).setParam("secondary_language", LocaleUtil.getSecondLanguages());
                NativeUtil.sendNAEEvents("upgrade", bundle);

                HashMap metaData = new HashMap<>();
                metaData.put("previousVersion", previousVersion);
                metaData.put("nextVersion", "8.33");
                metaData.put("userId", "" + PreferenceManager.getInstance(context).getLastLoggedInUserId());
                metaData.put("is_on_app_launch", (NativeUtil.shouldUpgradeBeforeLogin(context)) ? "true" : "false");
                if (updateConfigModel != null) {
                    metaData.put("is_forced_update", (updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion())) ? "true" : "false");
                }

                AppsFlyersInstance.getInstance(context).sendEvent("af_upgrade", metaData);
            }
            Log.i("upgrade", "UnityActivity >> fireAppUpgradeEvent >> done");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Value passed through progressSubject: the AB JSON response, which is null when it comes from
     * getUserEndFlow, and the target path.
     */
    private static class ProgressData {
        ProgressData(String configABResponse, RummyEnums.USERPATH userPath) {
            this.configABResponse = configABResponse;
            this.userPath = userPath;
        }

        private RummyEnums.USERPATH userPath;
        private String configABResponse;

        String getConfigABResponse() {
            return configABResponse;
        }

        RummyEnums.USERPATH getUserPath() {
            return userPath;
        }
    }

    /**
     * Resolves the WeakReference once in the constructor and keeps the presenter as a plain field
     * after that.
     */
    private static class NAECallBack implements NativeAppAttributionCallback {

        private SplashPresenter splashPresenter;

        NAECallBack(WeakReference<SplashPresenter> splashPresenterWeakReference) {
            this.splashPresenter = splashPresenterWeakReference.get();
        }

        /**
         * Cancels the fallback timer and goes on only if nothing has moved on yet, reading a
         * referral code from utmParams.reqQueryParams when there is one. Without utmParams, or
         * with WOM true, it navigates directly. Otherwise, for users who never logged in, it takes
         * "userName" for the login flow or else "id" as the email for registration, and finally
         * navigates even if a JSON lookup failed.
         */
        @Override
        public void onAttributionCompleted() {
            if (attributionTimer != null)
                attributionTimer.cancel();

            if (splashPresenter == null || splashPresenter.context == null || splashPresenter.movedToNextState)
                return;

            splashPresenter.movedToNextState = true;
            splashPresenter.prepareTrackingUrlForNAESuccess();
            JSONObject jsonObject = NativeAppAttribution.getInstance(splashPresenter.context).getNAEData();
            if (jsonObject != null) {
                try {
                    // A utmParams object without reqQueryParams throws JSONException here, which
                    // is caught below.
                    if (jsonObject.optJSONObject("utmParams") != null && jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("refCode")) {
                        NativeUtil.setBafRefCodeFromUTMParams(jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("refCode"));
                        Log.d(TAG, "onAttributionCompleted():: refCode = " + jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("refCode"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onAttributionCompleted(): error: " + e.getMessage());
                }
            }
            if (jsonObject == null || jsonObject.optJSONObject("utmParams") == null || jsonObject.optJSONObject("utmParams").optBoolean("WOM"))
                splashPresenter.showUpgradeDialogOrNavigate();
            else {
                try {
                    Log.d("data_issue", "login_stateSP_A" + PreferenceManager.getInstance(splashPresenter.context).getLoggedInOnce());

                    if (!"true".equalsIgnoreCase(PreferenceManager.getInstance(splashPresenter.context).getLoggedInOnce())) {

                        if (jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("userName")) {
                            splashPresenter.utmParamUserName = jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("userName");
                            splashPresenter.utmFlow = true;
                        } else if (jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("id")) {
                            splashPresenter.email = jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("id");
                            splashPresenter.regFlow = true;
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onAttributionCompleted(): error: " + e.getMessage());
                } finally {
                    splashPresenter.showUpgradeDialogOrNavigate();
                }
            }
        }

        /**
         * Cancels the timer and, unless the activity is finishing or navigation has already
         * started, sends failure tracking and navigates. It matches the timer's onFinish but does
         * not fire the attribution-failed event.
         */
        @Override
        public void onAttributionFailed() {
            if (attributionTimer != null)
                attributionTimer.cancel();
            FirebaseCrashlytics.getInstance().log("onAttributionFailed: ");

            if (splashPresenter == null || splashPresenter.context == null || ((Activity) splashPresenter.context).isFinishing() || splashPresenter.movedToNextState)
                return;

            splashPresenter.movedToNextState = true;
            //if attribution fails
            splashPresenter.prepareTrackingUrlForNAEFailure();
            splashPresenter.showUpgradeDialogOrNavigate();
        }
    }
}
