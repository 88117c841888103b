/*
 * Drives a splash screen: it fetches remote config and upgrade config on new threads, runs
 * attribution, then picks the auto-login, permission, login or registration path and tells the
 * view. After a successful config fetch, updateConfigData starts attribution together with a
 * fallback timer, and whichever of the attribution callback or the timer ends first sets
 * movedToNextState and calls showUpgradeDialogOrNavigate, which may go on to decideUserNavigation.
 * A progress bar counts up on an Rx interval meanwhile; a ProgressData pushed into progressSubject
 * stops it, runs the bar to 100 quickly and, after a matching delay, parses the AB response and
 * either plays the table animation or waits for the coin animation before decideUserPath calls the
 * view. The view and context are shared by every callback and are nulled by clear, so delayed
 * callbacks check them before use; each Rx stage keeps its subscriptions in its own
 * CompositeDisposable so it can be cancelled alone.
 */
package ralbetia.src.bralanor.presenters;

import android.app.Activity;
import android.content.Context;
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
import apps.rummycircle.com.mobilerummy.R;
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
import com.google.common.util.concurrent.ListenableFuture;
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
import org.json.JSONException;
import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.SplashContract;

public class SplashPresenter implements SplashContract.Presenter {

    public static final String UTM_FLOW = "utmflow";
    public static final String REG_FLOW = "regflow";
    public static final String EXTRA_EMAIL_ID = "email_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String IS_VISITOR_LOCATION_DIALOG_SHOWN = "isVisitorLocationDialog";
    public static final String AB_CONFIG_DATA = "abConfigData";
    public static final String USER_PATH = "userPath";
    private static final String TAG = SplashPresenter.class.getSimpleName();
    /**
     * Static, so one pending fallback timer is shared by every presenter instance; the static
     * NAECallBack cancels it through this field rather than through an instance.
     */
    private static CountDownTimer attributionTimer;
    /**
     * COUNTER_START is the first retry number and also scales the coin frame period (1 × 30 = 30
     * ms); API_ATTEMPTS is how many retries retryWhenAPI allows.
     */
    private final int COUNTER_START = 1;
    private final int API_ATTEMPTS = 1;
    /**
     * End value of the progress bar; the count stops at the first value above
     * COMPLETION_PERCENTAGE minus takeUntilParam, see getProgressCountDownTimerDisposable.
     */
    private final int COMPLETION_PERCENTAGE = 100;
    /**
     * Number of coin frames; animateCoin takes the tick count modulo this, so frame indexes run 0
     * to 28 and wrap.
     */
    private final int COIN_FRAMES = 29;
    /**
     * The app's private files directory, handed to the download worker as the place for native
     * library files.
     */
    private final File soFile;
    /**
     * Set only by the attribution callback from the UTM userName parameter; a non-empty value
     * makes decideUserNavigation skip the runtime permission check, and it is passed to
     * view.loginUser.
     */
    private String utmParamUserName;

    /**
     * utmFlow and regFlow record whether attribution supplied a userName or an id; decideUserPath
     * forwards them with utmParamUserName or email to the login or register view call.
     */
    private boolean utmFlow;
    private boolean regFlow;
    private String email;
    /**
     * Each stage owns its own container so it can be cancelled alone; the code calls clear()
     * rather than dispose() on these, which keeps each container usable for later subscriptions.
     */
    private CompositeDisposable coinDisposable = new CompositeDisposable();
    private CompositeDisposable tableDisposable = new CompositeDisposable();
    private CompositeDisposable configABDisposable = new CompositeDisposable();
    private CompositeDisposable configDisposable = new CompositeDisposable();
    private CompositeDisposable upgradeConfigDisposable = new CompositeDisposable();
    private CompositeDisposable gcmDisposable = new CompositeDisposable();
    private CompositeDisposable playerDisposable = new CompositeDisposable();
    private CompositeDisposable progressDisposable = new CompositeDisposable();
    /**
     * Receives one ProgressData once the destination is known; as a BehaviorSubject it replays
     * that value to a subscriber that arrives late, and it is completed on first delivery so later
     * pushes are ignored.
     */
    private BehaviorSubject<ProgressData> progressSubject = BehaviorSubject.create();
    /**
     * Emits when markCoinAnimCompleted is called; the player-tap path waits on it before deciding
     * the user path.
     */
    private BehaviorSubject<String> coinProgressSubject = BehaviorSubject.create();
    private SplashContract.View view;
    private Context context;
    /**
     * NEW_FLOW parses the AB response and animates before navigating; any other flow type skips
     * both, see delayAndTransitionToLoginFlow.
     */
    private RummyEnums.FlowType flowType = RummyEnums.FlowType.NEW_FLOW;
    /**
     * Guards the single move past attribution: the timer and both NAECallBack methods check and
     * set it, so only the first of them navigates.
     */
    private boolean movedToNextState = false;
    /**
     * Last percentage shown; resumeProgress, the finishing count and both transition delays all
     * start from it.
     */
    private int lastProgress = 0;
    /**
     * Created lazily by getPermissionDisposable and replaced once disposed.
     */
    private CompositeDisposable mPermissionDisposable;

    @Override
    public void fetchData() {
    }

    /**
     * The context is later cast to Activity and BaseActivity, so it must be an activity of that
     * type; soFile captures the files directory once here.
     */
    public SplashPresenter(final Context context, SplashContract.View view) {
        this.context = context;
        this.view = view;
        soFile = new File(context.getFilesDir().getPath());
    }


    /**
     * Nulls view and context first, so Handler callbacks and NAECallBack, which check for null,
     * stop before touching them; clear() cancels each stage's subscriptions while keeping the
     * containers reusable.
     */
    public void clear() {
        this.view = null;
        this.context = null;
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
     * A disposed CompositeDisposable at once disposes anything added to it, so after
     * stopListeningForSystemPermissionEvent has disposed the old one a new container is needed for
     * the next listener.
     */
    private CompositeDisposable getPermissionDisposable(){
        if (mPermissionDisposable == null) {
            mPermissionDisposable = new CompositeDisposable();
        } else if (mPermissionDisposable.isDisposed()) {
            mPermissionDisposable = new CompositeDisposable();
        }

        return mPermissionDisposable;
    }

    @Override
    public void animateCoin() {
        // Ticks every 30 ms until coinDisposable is cleared; tick 30 gives frame 30 % 29 = 1, so
        // the frames loop 0..28.
        coinDisposable.add(Observable.interval(COUNTER_START * 30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        Long index = count % COIN_FRAMES;
                        view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, index.intValue());
                    }
                }, throwable -> Log.e(TAG, "Coin Animation error ", throwable)));
    }

    @Override
    public void getGCMIdFromCloud() {
    }

    @Override
    public void syncConfigData() {
        // Runs the fetch-and-retry chain from getConfigDisposable; a body leads through configNext
        // to updateConfigData and attribution.
        configDisposable.add(getConfigDisposable());
    }

    @Override
    public void syncUpgradeData() {
        // A cached upgrade response, if any, is re-serialised with Gson and handed to
        // ConfigurationReceiver first, so upgrade data is available before the network call below
        // returns.
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel != null) {
            String chachedUpgradeConfig = new Gson().toJson(updateConfigModel);
            ConfigurationReceiver.onUpgradeDataLoaded(chachedUpgradeConfig, context);
        }
        // The fresh fetch reports and caches its own result inside getUpgradeConfigObservable.
        upgradeConfigDisposable.add(getUpgradeConfigDisposable());
    }

    @Override
    public void getConfigAB(final RummyEnums.USERPATH path) {
        // Passes no AB value; for LOGIN this ends in view.loginUser with the current UTM values.
        decideUserPath(null, path);
    }

    @Override
    public void startProgressCounter() {
        // Subscribes before the timer starts so a ProgressData pushed by either flow is handled; a
        // value pushed earlier is replayed by the BehaviorSubject.
        subscribeProgressSubject();
        // Despite the name this is milliseconds per step: 40 ms reaches 99 after about 99 × 40 =
        // 3960 ms, and 50 ms for an auto-login user takes about 4950 ms; takeUntilParam 2 halts
        // the bar at 99.
        int completionTimeInSecond = 40;
        if (isValidForAutoLogin()) {
            completionTimeInSecond = 50;
        }
        progressDisposable.add(getProgressCountDownTimerDisposable(completionTimeInSecond, 0, 2));
    }

    @Override
    public void stopProgress() {
        // Cancels the running count but keeps lastProgress, so resumeProgress can continue from
        // it.
        progressDisposable.clear();
    }

    @Override
    public void resumeProgress() {
        // Restarts at 20 ms per step from the last value; from 50 it shows 51 up to 99 in about 49
        // × 20 = 980 ms.
        progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, 2));
    }

    @Override
    public void delayAndTransitionToAutoLoginFlow(final BehaviorSubject<String> autoLoginFromHelperClassSubject) {
        // Completes the subject so a later ProgressData does not also navigate, then replaces the
        // slow count with a 20 ms count that stops at 100.
        progressSubject.onComplete();
        progressDisposable.clear();
        if (lastProgress < 100) {
            progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, 1));
        }

        // The delay equals the time the finishing count needs: from lastProgress 60 it is (100 −
        // 60) × 20 = 800 ms, so the bar reaches 100 about when this runs. new Handler() binds to
        // the calling thread's looper, so this must be called on a looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // clear() may have run during the delay.
                if (view == null) {
                    return;
                }
                coinDisposable.clear();
                // Stops the coin loop and resets it to frame 0 before handing control to the
                // auto-login subject.
                view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, 0);
                if (autoLoginFromHelperClassSubject != null) {
                    // Only the emission matters; the empty string carries no data.
                    autoLoginFromHelperClassSubject.onNext("");
                }
            }
        }, (100-lastProgress)*20);
    }

    @Override
    public void setAppABFlow(RummyEnums.FlowType flowType) {
        this.flowType = flowType;
    }

    @Override
    public void markCoinAnimCompleted() {
        coinDisposable.clear();
        coinProgressSubject.onNext("");
    }

    @Override
    public void startListeningForSystemPermissionEvent() {
        // Posts a fallback event after 2000 ms, so checkLocation still runs when no other code
        // sends a LocationFetchUtilEvent.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationFetchUtilEvent locationFetchUtilEvent = new LocationFetchUtilEvent(false);
                RxBus.getInstance().sendEvent(locationFetchUtilEvent);
            }
        }, 2000);

        // Any LocationFetchUtilEvent, real or the fallback, is handled once: the pending fallback
        // is removed and the subscription disposed before the view is asked to check location.
        Disposable disposable = RxBus.getInstance().toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (o instanceof LocationFetchUtilEvent) {
                            // removeCallbacksAndMessages(null) clears every pending post on this
                            // handler, which here is only the fallback.
                            handler.removeCallbacksAndMessages(null);
                            stopListeningForSystemPermissionEvent();
                            view.checkLocation();
                        }
                    }
                });
        getPermissionDisposable().add(disposable);
    }

    @Override
    public void syncOnlinePlayer() {
        // Fetches the online-user data on a new thread and stores it on the main thread.
        playerDisposable.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String urlForPlayers = UrlUtil.mrcUrl + "player/getOnlineUsers";
                String playersData = NetworkUtils.getInstance(context.getApplicationContext()).getData(urlForPlayers, false);
                Log.d("ONLINE_PLAYER", "Online Players SET : " + playersData);
                // The emitter may be disposed by clear() while the request blocks; emitting is
                // skipped then.
                if (!e.isDisposed()) {
                    e.onNext(playersData);
                    e.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlinePlayerOnNext(), onlinePlayerOnError()));
    }

    private Consumer<String> onlinePlayerOnNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String playersData) throws Exception {
                // A null or empty response leaves the stored value untouched.
                if (!TextUtils.isEmpty(playersData)) {
                    PreferenceManager.getInstance(context).setOnlineUsers(playersData);
                }
            }
        };
    }

    /**
     * Errors are swallowed, so a failed fetch leaves the previously stored value in place.
     */
    private Consumer<Throwable> onlinePlayerOnError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };
    }

    private void stopListeningForSystemPermissionEvent() {
        // Disposes the whole container, ending the RxBus subscription; the next
        // getPermissionDisposable call builds a fresh one.
        getPermissionDisposable().dispose();
    }

    @Override
    public void getUserEndFlow(RummyEnums.USERPATH userpath) {
        Log.d(TAG, "getUserEndFlow(): " + userpath);
        // Carries no AB response; progressSubjectOnNext finishes the bar, and
        // delayAndTransitionToLoginFlow then uses only the path unless the flow type is NEW_FLOW.
        progressSubject.onNext(new ProgressData(null, userpath));
    }

    private Disposable getConfigDisposable() {
        // retryWhen sits above subscribeOn, so each retry resubscribes and repeats the network
        // call; results are delivered on the main thread.
        return getConfigObservable().retryWhen(retryWhenAPI()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(configNext(), configError(), configOnComplete());
    }

    private Observable<String> getConfigObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The stored timeout is in seconds; the default 10 gives 10 × 1000 = 10000 ms for
                // the request.
                int time = NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000;
                // The random cache parameter makes each URL unique, so a cached response is not
                // reused.
                String url = UrlUtil.configUrl + "?cache=" + Math.random() + "&verserion_no=8.33";
                String data = NetworkUtils.getInstance(context.getApplicationContext()).getData(url, false, time);
                // A null body is turned into an error so retryWhenAPI can schedule a retry; the
                // message is only a label.
                if (data != null) {
                    e.onNext(data);
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable("doNothing"));
                }
                // After onError the emitter reports itself disposed, so this completes only the
                // successful path.
                if (!e.isDisposed()) {
                    e.onComplete();
                }
            }
        });
    }

    private Disposable getUpgradeConfigDisposable() {
        // Unlike the main config chain there is no retry here; a failure is dropped by
        // onUpgradeConfigError.
        return getUpgradeConfigObservable().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUpgradeConfigNext(), onUpgradeConfigError(), onUpgradeConfigCompleted());
    }

    private Observable<String> getUpgradeConfigObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                int time = NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000;
                // The URL carries the app version from NativeUtil and, for a last logged-in user
                // id above 0, that id.
                String url = UrlUtil.updateUrl + "?cache=" + Math.random() + "&verserion_no=" + NativeUtil.getAppVersion();
                if (PreferenceManager.getInstance(context).getLastLoggedInUserId() > 0) {
                    url = url + "&user_id=" + PreferenceManager.getInstance(context).getLastLoggedInUserId();
                }
                String data = NetworkUtils.getInstance(context.getApplicationContext()).getData(url, false, time);
                if (data != null) {
                    // The receiver is fed and the cache updated on the background thread before
                    // the value is emitted, so both happen even if the emitter was disposed
                    // meanwhile.
                    ConfigurationReceiver.onUpgradeDataLoaded(data, context);
                    PreferenceManager.getInstance(context).setUpgradeConfigResponse(data);
                    if (!e.isDisposed()) {
                        e.onNext(data);
                    }
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable("doNothing"));
                }
                if (!e.isDisposed()) {
                    e.onComplete();
                }
            }
        });
    }

    private Consumer<String> onUpgradeConfigNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // One response is enough; clearing ends the chain.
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
     * zipWith pairs each error with a number from range(1, API_ATTEMPTS); with API_ATTEMPTS = 1
     * only the first error gets a partner, so at most one retry happens. The paired number is also
     * the wait in seconds, so retry 1 runs one second after a toast.
     */
    private Function<Observable<Throwable>, ObservableSource<Long>> retryWhenAPI() {
        return new Function<Observable<Throwable>, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Observable<Throwable> attempt) throws Exception {
                return attempt.zipWith(Observable.range(COUNTER_START, API_ATTEMPTS), new BiFunction<Throwable, Integer, Integer>() {
                    @Override
                    public Integer apply(Throwable throwable, Integer attempt) throws Exception {
                        return attempt;
                    }
                }).flatMap(new Function<Integer, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Integer repeatAttempt) throws Exception {
                        // The toast is shown each time a retry is scheduled.
                        view.showToast(R.string.retry_message);
                        return Observable.timer(repeatAttempt, TimeUnit.SECONDS);
                    }
                });
            }
        };
    }

    private Consumer<String> configNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Hands the body to ConfigurationReceiver and, unless downtime is flagged, starts
                // attribution.
                updateConfigData(context, s);
                configDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> configError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The bar is stopped before the error is shown, so it stays at its last value.
                stopProgress();
                configDisposable.clear();
                view.showSnackBarError(null, 1, R.string.api_error);
            }
        };
    }

    private Action configOnComplete() {
        return new Action() {
            @Override
            public void run() throws Exception {
                view.showSnackBarError(null, 1, R.string.api_error);
                stopProgress();
                configDisposable.clear();
            }
        };
    }

    /**
     * A successful AB response is handed with its path to progressSubject, which completes the bar
     * and parses it.
     */
    private Consumer<String> configABOnSuccess(final RummyEnums.USERPATH userPath) {
        return new Consumer<String>() {
            @Override
            public void accept(String ab) throws Exception {
                configABDisposable.clear();
                progressSubject.onNext(new ProgressData(ab, userPath));
            }
        };
    }

    /**
     * Unlike configABOnComplete, this does not stop the progress bar.
     */
    private Consumer<Throwable> configABOnFailure(final RummyEnums.USERPATH userPath) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showSnackBarError(userPath, 2, R.string.api_error);
                configABDisposable.clear();
            }
        };
    }

    private Action configABOnComplete(final RummyEnums.USERPATH userPath) {
        return new Action() {
            @Override
            public void run() throws Exception {
                stopProgress();
                view.showSnackBarError(userPath, 2, R.string.api_error);
            }
        };
    }

    /**
     * Freezes the coin on frame 0, plays table frames 0..12 at 50 ms (13 ticks, about 650 ms), and
     * only on completion decides the user path, so navigation waits for the last frame.
     */
    private void animateTableToUser(final ConfigABValue abValue, final RummyEnums.USERPATH userpath) {
        coinDisposable.clear();
        view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, 0);

        tableDisposable.add(Observable.interval(50, TimeUnit.MILLISECONDS)
                .take(13)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        view.setImagesForAnimation(RummyEnums.AnimationType.TABLE_ANIMATION, count.intValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "table onError(): " + throwable.getMessage());
                        tableDisposable.clear();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d(TAG, "table onComplete(): ");
                        tableDisposable.clear();
                        decideUserPath(abValue, userpath);
                    }
                }));
    }

    /**
     * Used on the player-tap path: navigation waits until markCoinAnimCompleted emits on
     * coinProgressSubject; if it already emitted, the BehaviorSubject replays that at once.
     */
    private void progressSubject(final ConfigABValue abValue, final RummyEnums.USERPATH userpath) {
        coinProgressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Completing the subject makes this one-shot; a second markCoinAnimCompleted has
                // no effect.
                coinProgressSubject.onComplete();
                tableDisposable.clear();
                decideUserPath(abValue, userpath);
            }
        });
    }


    /**
     * Only LOGIN and REGISTER reach the view; other values do nothing, and a null path makes the
     * enum switch throw a NullPointerException.
     */
    private void decideUserPath(final ConfigABValue abValue, final RummyEnums.USERPATH userpath) {
        switch (userpath) {
            case LOGIN:
                view.loginUser(abValue, utmFlow, utmParamUserName);
                break;
            case REGISTER:
                view.registerUser(abValue, regFlow, email);
                break;
        }
    }

    /**
     * Since the subject completes on first delivery, this subscriber handles only one
     * ProgressData.
     */
    private void subscribeProgressSubject() {
        progressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(progressSubjectOnNext());
    }

    /**
     * Counts once per completionInMilliSecond ms and maps tick n to lastEndedProgress + n + 1;
     * takeUntil passes on the first value above 100 − takeUntilParam and then ends. With
     * takeUntilParam 2 the bar stops at 99, with 1 at 100; from 95 with 1 it shows 96, 97, 98, 99,
     * 100 and ends.
     */
    private Disposable getProgressCountDownTimerDisposable(int completionInMilliSecond, final int lastEndedProgress, final int takeUntilParam) {
        return Observable.interval(completionInMilliSecond, TimeUnit.MILLISECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        long targetProgress;
                        // Resuming at 99 with takeUntilParam 2 would otherwise emit 100; this
                        // emits 99 once (99 > 98) and stops, so the bar does not show 100 before
                        // the destination is known.
                        if (takeUntilParam == 2 && lastEndedProgress == 99) {
                            targetProgress = lastEndedProgress;
                        } else {
                            targetProgress = aLong + lastEndedProgress + 1;
                        }
                        return targetProgress;
                    }
                })
                .takeUntil(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return aLong > COMPLETION_PERCENTAGE - takeUntilParam;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressIntervalOnNext());
    }

    private Consumer<Long> progressIntervalOnNext() {
        return new Consumer<Long>() {
            @Override
            public void accept(Long targetProgress) throws Exception {
                // lastProgress is updated before the view, so later restarts and delays read the
                // value shown.
                lastProgress = targetProgress.intValue();
                view.updateProgress(lastProgress);
            }
        };
    }


    private Consumer<ProgressData> progressSubjectOnNext() {
        return new Consumer<ProgressData>() {
            @Override
            public void accept(final ProgressData progressData) throws Exception {
                // Completing first means any further ProgressData is dropped; the slow count is
                // replaced by a 20 ms count to 100 whose length matches the delay in
                // delayAndTransitionToLoginFlow.
                progressSubject.onComplete();
                progressDisposable.clear();
                if (lastProgress < 100) {
                    progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, 1));
                }
                delayAndTransitionToLoginFlow(progressData);

            }
        };
    }

    private void delayAndTransitionToLoginFlow(final ProgressData progressData) {
        // Delay is (100 − lastProgress) × 20 ms: at 70 this is 600 ms, the time the 20 ms count
        // needs to show 71..100.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // clear() may have run while waiting.
                if (view == null || context == null) {
                    return;
                }
                if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                    final Gson gson = new Gson();

                    // A parse failure leaves abJsonObject null, which skips to the finally block
                    // with no AB value.
                    JSONObject abJsonObject = null;
                    try {
                        abJsonObject = new JSONObject(progressData.getConfigABResponse());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject truecaller_ps = null;
                    JSONObject configMap = null;
                    JSONObject payloadJsonObject = null;

                    ConfigABValue abValue = null;
                    boolean savePlayerTapFlow = false;
                    try {
                        // The payload is nested three levels: the feature entry, its configMap,
                        // and a payload string that itself holds JSON, parsed again and mapped to
                        // ConfigABValue by Gson; the result, or an empty string, is stored as
                        // config data.
                        if (abJsonObject != null) {

                            //TRUECALLER
                            if (abJsonObject.has(RummyEnums.ABExpFeatureList.truecaller_ps.name())) {
                                try {
                                    truecaller_ps = abJsonObject.getJSONObject(RummyEnums.ABExpFeatureList.truecaller_ps.name());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (truecaller_ps != null && truecaller_ps.has(RummyEnums.DefaultKeys.configMap.name())) {
                                    // An entry without an experimentId is marked as fallback
                                    // config.
                                    if (!truecaller_ps.has(RummyEnums.DefaultKeys.experimentId.name())) {
                                        PreferenceManager.getInstance(context).setFallbackAbConfig(true);
                                    } else {
                                        PreferenceManager.getInstance(context).setFallbackAbConfig(false);
                                    }
                                    try {
                                        configMap = truecaller_ps.getJSONObject(RummyEnums.DefaultKeys.configMap.name());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (configMap != null && configMap.has(RummyEnums.DefaultKeys.payload.name())) {
                                        try {
                                            payloadJsonObject = new JSONObject(configMap.getString(RummyEnums.DefaultKeys.payload.name()));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        abValue = null;
                                        if (payloadJsonObject != null) {
                                            abValue = gson.fromJson(payloadJsonObject.toString(), ConfigABValue.class);
                                        }
                                        //AB.json
                                        PreferenceManager.getInstance(context).setConfigData(abValue != null ? gson.toJson(abValue) : "");
                                    }
                                }
                            }
                        }
                    } finally {
                        // Runs even when the try block throws an unchecked exception, so
                        // navigation is still attempted; a missing AB value sets the fallback flag
                        // to true.
                        if (abValue == null) {
                            PreferenceManager.getInstance(context).setFallbackAbConfig(true);
                        }

                        //ANIM_VALUATION
                        if (abValue == null || abValue.getAnimationValidationABPath() == ConfigABValue.AnimationValidationABPath.TEST_PATH_2
                                || abValue.getAnimationValidationABPath() == ConfigABValue.AnimationValidationABPath.TEST_PATH_3) {
                            savePlayerTapFlow = true;
                        }

                        if (!savePlayerTapFlow) {
                            view.translateLogoAnimation();
                            animateTableToUser(abValue, progressData.getUserPath());
                        } else {
                            progressSubject(abValue, progressData.getUserPath());
                        }
                    }
                } else {
                    // Other flow types ignore the AB response and go straight to the view.
                    decideUserPath(null, progressData.getUserPath());
                }
            }
        }, (100-lastProgress)*20);
    }

    /**
     * When downtime is flagged attribution is not started here, so neither the fallback timer nor
     * the attribution callbacks that lead to showUpgradeDialogOrNavigate are set up.
     */
    private void updateConfigData(final Context context, final String configFile) {
        ConfigurationReceiver.onReceive(context, configFile);
        if (!NativeUtil.isDownTime) {
            initAttribution();
        }
    }

    /**
     * Takes the OTA path when the remote config lists the unity_lib asset; otherwise loads the
     * library only if a status for it was stored earlier.
     */
    private void startAssetsDownloading() {
        if (Utils.isAssetsConfigAvailableForOTAinRC("unity_lib")) {
            checkForOTAFileStatusAndLoad("unity_lib", "/libunityx.so", "unity");
        } else {
            if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getAssetStatus("unity_lib"))) {
                Utils.loadNativeFile(context, "unity");
            }
        }
    }


    private void checkForOTAFileStatusAndLoad(final String fileCode, final String nativeFile, final String nativeLibrary) {
        // isSoLoadingRequired is true when no status is stored or the stored version differs from
        // the configured one.
        String soFileVersionCodeFromConfig = Utils.getRequiredVersionForSOfileInRC(fileCode);
        boolean isSoLoadingRequired = isFileAlreadyPresentOrDeprecated(soFileVersionCodeFromConfig, PreferenceManager.getInstance(context).getAssetStatus(fileCode));
        // A download starts only when none for this tag is running or queued; otherwise, including
        // while a download is still in progress, the library is loaded now.
        if (isSoLoadingRequired && !isWorkerRunningOrEnqueued(fileCode)) {
            // The old status is cleared and the required version recorded before the worker
            // starts.
            PreferenceManager.getInstance(context).setAssetStatus(fileCode, null);
            PreferenceManager.getInstance(context).setRequiredSOAssetVersion(fileCode, soFileVersionCodeFromConfig);
            startAssetDownloadWorker(fileCode, soFileVersionCodeFromConfig, nativeFile, nativeLibrary);
        } else {
            Utils.loadNativeFile(context, nativeLibrary);
        }
    }

    private void startAssetDownloadWorker(final String fileCode, final String soFileVersionCodeFromConfig, final String nativeFile, final String nativeLibrary) {
        // The base URL and file name come from the primary asset entry keyed by fileCode, which
        // must exist.
        GamesWorkManager.downloadSOfile(context, soFile.getPath(), soFileVersionCodeFromConfig, nativeFile,
                ((Asset) NativeUtil.rcPrimaryAssets.getSoLibrary().get(fileCode)).getBaseUrl(), ((Asset) NativeUtil.rcPrimaryAssets.getSoLibrary().get(fileCode)).getFileName(), fileCode, nativeLibrary);
    }


    /**
     * Returns true when a download is needed, despite the name: no cached status, or a cached
     * version that does not equal the config version. In the mismatch case the old file is deleted
     * first; cached "3" with config "4" deletes it and returns true.
     */
    private boolean isFileAlreadyPresentOrDeprecated(String soFileVersionCodeFromConfig, String localCacheData) {
        boolean isDownloadingRequired = true;
        if (!TextUtils.isEmpty(localCacheData)) {
            Gson gson = new Gson();
            LocalSoFileModel soFileModel = gson.fromJson(localCacheData, LocalSoFileModel.class);
            if (soFileModel.getFileVersion().equals(soFileVersionCodeFromConfig)) {
                isDownloadingRequired = false;
            } else {
                //deleting the file of old version
                File fileToBeDeleted = new File(soFileModel.getFilePath());
                fileToBeDeleted.delete();
            }
        }
        return isDownloadingRequired;
    }

    private boolean isWorkerRunningOrEnqueued(String tag) {
        boolean running = false;
        // get() blocks until WorkManager answers, so this waits on the calling thread.
        ListenableFuture<List<WorkInfo>> statuses = WorkManager.getInstance().getWorkInfosForUniqueWork(tag);
        try {
            List<WorkInfo> workInfoList = statuses.get();
            // the state of the last work info decides the result
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                running = state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return running;
    }


    private void addPushTokenToNAE() {
        // Reads the stored push token; a missing or empty one sets nothing.
        String gcmPushToken = context.getSharedPreferences(UnityActivity.TAG, 0).getString("registration_id_2", "");
        Log.d(TAG, "addPushTokenToNAE(): gcmPushToken: " + gcmPushToken);
        if (!TextUtils.isEmpty(gcmPushToken)) {
            NativeAppAttribution.getInstance(context).setParam("gcmId", gcmPushToken);
        }
    }


    /**
     * Checks run in order and the first match wins: saved credentials go to auto-login; a user who
     * never logged in and has no UTM userName gets the permission check; the PAJ3 TEST_PATH_2
     * group logs in with the stored AB value; otherwise NEW_FLOW calls getConfigAB and other flows
     * push a ProgressData.
     */
    public void decideUserNavigation() {

        Log.d("data_issue", "login_state_SP_D" + PreferenceManager.getInstance(context).getLoggedInOnce());

        if (isValidForAutoLogin()) {
            view.autoLogin();

        } else if (!"true".equalsIgnoreCase(PreferenceManager.getInstance(context).getLoggedInOnce()) && TextUtils.isEmpty(utmParamUserName)) {
            view.checkPermissionsAtRuntime();

        } else if (PreferenceManager.getInstance().getConfigABValue().getPAJ3ABPath() == ConfigABValue.PAJ3ABPath.TEST_PATH_2) {
            view.loginUser(PreferenceManager.getInstance().getConfigABValue(),false,"");

        } else if (flowType == RummyEnums.FlowType.NEW_FLOW) {
            getConfigAB(RummyEnums.USERPATH.LOGIN);

        } else {
            getUserEndFlow(RummyEnums.USERPATH.LOGIN);
        }
    }

    /**
     * Credentials count when a username is stored with a password or, if the password is empty,
     * the login challenge; two logged-in medium codes and a getFBLoginFromOldApp value of 1 also
     * qualify.
     */
    private boolean isValidForAutoLogin() {
        String userName = PreferenceManager.getInstance(context).getUserName();
        String loginChallenge = PreferenceManager.getInstance(context).getPassword();
        if (loginChallenge == null || TextUtils.isEmpty(loginChallenge)) {
            loginChallenge = PreferenceManager.getInstance(context).getLoginChallenge();
        }
        boolean isEmailPasswordLoggedIn = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(loginChallenge) ? true : false;
        boolean isThisValidForAutoLogin = isEmailPasswordLoggedIn || PreferenceManager.getInstance(context).getLoggedInMedium() == 892 || PreferenceManager.getInstance(context).getLoggedInMedium() == 891 || PreferenceManager.getInstance(context).getFBLoginFromOldApp() == 1;
        return isThisValidForAutoLogin;
    }


    private void prepareTrackingUrlForNAESuccess() {
        if (context != null) {
            String intentExtrasUrl = ((BaseActivity) context).getIntent().getDataString();
            NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
            NativeAppAttribution.getInstance(context).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
            NativeAppAttribution.getInstance(context).setParam("secondary_language", LocaleUtil.getSecondLanguages());
            NativeAppAttribution.getInstance(context).setPersistantParam("device_model", Build.MODEL);
            NativeAppAttribution.getInstance(context).setPersistantParam("device_manufacturer", Build.MANUFACTURER);
            if (!TextUtils.isEmpty(intentExtrasUrl)) {
                Bundle nativeAppLaunchData = new Bundle();
                String[] params = intentExtrasUrl.split("\\?");
                nativeAppLaunchData.putString("intentUrl", intentExtrasUrl);
                Bundle bundle = null;
                if (params.length > 1) {

                    bundle = NativeUtil.convertStrToBundle(params[1]);
                    JSONObject jsonObject = NativeUtil.convertBundleToJson(bundle);
                    nativeAppLaunchData.putString("intentObject",
                            jsonObject.toString());
                }
                Log.i(TAG, "prepareTrackingUrlForNAESuccess(): " + nativeAppLaunchData.toString());
                // The push token param is set before the appLaunch events are sent.
                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", nativeAppLaunchData);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
                fireTrackingForAppLaunch(intentExtrasUrl, bundle);

            } else {
                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", null);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
                fireTrackingForAppLaunch(null, null);
            }
        }
    }

    /**
     * Sets only the connection type, forwards the raw URI without parsing, and sends no record
     * through fireTrackingForAppLaunch.
     */
    private void prepareTrackingUrlForNAEFailure() {
        if (context != null) {
            String intentExtrasUrl = ((BaseActivity) context).getIntent().getDataString();
            NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));

            if (intentExtrasUrl != null && !intentExtrasUrl.isEmpty()) {
                Bundle nativeAppLaunchData = new Bundle();
                nativeAppLaunchData.putString("intentUrl", intentExtrasUrl);

                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", nativeAppLaunchData);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);

            } else {
                addPushTokenToNAE();
                NativeUtil.sendNAEEvents("appLaunch", null);
                AppsFlyersInstance.getInstance(context).sendEvent("appLaunch", null);
            }
        }
    }

    /**
     * Builds the appLaunch analytics record: metadata holds the URI and parsed query as a JSON
     * string, unused fields hold the literal text "null", and a null URI makes put remove the url
     * key, so it is left out.
     */
    private void fireTrackingForAppLaunch(String intentExtrasUrl, Bundle intentObject) {

        JSONObject metadataObject = new JSONObject();

        try {
            if (intentExtrasUrl != null) {
                metadataObject.put("intentUrl", intentExtrasUrl);
            }

            if (intentObject != null) {
                metadataObject.put("intentObject", NativeUtil.convertBundleToJson(intentObject));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject();
        try {

            json.put("event", "appLaunch");
            json.put("ajaxData", "null");
            json.put("ajaxResponse", "null");
            json.put("ajaxUrl", "null");
            json.put("formData", "null");
            json.put("id", "null");
            json.put("metadata", metadataObject.toString());
            json.put("selectedItem", "null");
            // Timestamp in epoch milliseconds.
            json.put("timestamp", new Date().getTime());
            json.put("url", intentExtrasUrl);
            json.put("gameId", "null");

        } catch (Exception e) {
            e.printStackTrace();
        }

        NewAnalytics.getInstance(context).sendNewAnalytics(json.toString());
    }


    /**
     * The timer starts first, so the fallback runs even if initialize never calls back. OEM store
     * or lite builds use the simple initialize; others pass file and directory prefixes, suffixes
     * and fingerprint fallbacks in a Bundle.
     */
    private void initAttribution() {
        startAttributionTimer();
        addPushTokenToNAE();
        NativeAppAttribution.getInstance(context).setParam("distribution_medium", "LANDING_PAGE");
        NativeAppAttribution.getInstance(context).setParam("channelId", "3");
        NativeAppAttribution.getInstance(context).setParam("device_model", Build.MODEL);
        NativeAppAttribution.getInstance(context).setParam("device_manufacturer", Build.MANUFACTURER);
        // Attribution is enabled only when IS_ATTRIBUTION_ENABLED equals 1.
        NativeAppAttribution.getInstance(context).setEnabled(NativeUtil.IS_ATTRIBUTION_ENABLED == 1);
        NativeAppAttribution.getInstance(context).setParam("connection_type", NetworkTypeUtil.getNetworkType(context));
        NativeAppAttribution.getInstance(context).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
        NativeAppAttribution.getInstance(context).setParam("secondary_language", LocaleUtil.getSecondLanguages());

        if (OemUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) {
            NativeAppAttribution.getInstance(context).initialize(NativeUtil.ATTRIBUTION_URL, new NAECallBack(new WeakReference<>(this)), true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("file_prefix", NativeUtil.ATTRIBUTION_FILE_PREFIX);
            bundle.putString("directory_prefix", NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX);
            bundle.putString("file_suffix", NativeUtil.ATTRIBUTION_FILE_SUFFIX);
            bundle.putString("directory_suffix", NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX);
            bundle.putString("directory_fingerprint_fallback", NativeUtil.ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING);
            bundle.putString("file_fingerprint_fallback", NativeUtil.ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING);
            NativeAppAttribution.getInstance(context).initialize(NativeUtil.ATTRIBUTION_URL, new NAECallBack(new WeakReference<>(this)), bundle);
        }
    }

    /**
     * Ticks are ignored; only onFinish, after NativeUtil.attributionWaitTime ms, matters.
     */
    private void startAttributionTimer() {
        attributionTimer = new CountDownTimer(NativeUtil.attributionWaitTime, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onAttributionFailed(): onFinish");
                // Context must be an Activity; nothing happens after clear() or once the activity
                // is finishing.
                if (context == null || ((Activity) context).isFinishing()) {
                    return;
                }
                // If a callback already moved on, the timer does nothing; otherwise it sends the
                // attribution-failed event and failure tracking, then navigates.
                if (!movedToNextState) {
                    movedToNextState = true;
                    fireAttributionFailedEvent();
                    prepareTrackingUrlForNAEFailure();
                    showUpgradeDialogOrNavigate();
                }
            }
        }.start();
    }


    /**
     * Static, so it holds no implicit outer reference; it reaches the presenter through the field
     * set from the WeakReference.
     */
    private static class NAECallBack implements NativeAppAttributionCallback {

        private SplashPresenter splashPresenter;

        NAECallBack(WeakReference<SplashPresenter> splashPresenterWeakReference) {
            splashPresenter = splashPresenterWeakReference.get();
        }

        @Override
        public void onAttributionCompleted() {

            // Either callback cancels the fallback timer first, even when the presenter is gone.
            if (attributionTimer != null) {
                attributionTimer.cancel();
            }
            if (splashPresenter == null || splashPresenter.context == null) {
                return;
            }
            if (!splashPresenter.movedToNextState) {
                splashPresenter.movedToNextState = true;
                splashPresenter.prepareTrackingUrlForNAESuccess();
                JSONObject naeData = NativeAppAttribution.getInstance(splashPresenter.context).getNAEData();
                if (naeData != null) {
                    try {
                        // refCode is read from utmParams.reqQueryParams; getJSONObject throws when
                        // reqQueryParams is missing, which the catch only logs.
                        if (naeData.optJSONObject("utmParams") != null && naeData.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("refCode")) {
                            NativeUtil.setBafRefCodeFromUTMParams(naeData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("refCode"));
                            Log.d(TAG, "onAttributionCompleted():: refCode = " + naeData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("refCode"));
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "onAttributionCompleted(): error: " + e.getMessage());
                    }
                }

                // A utmParams object whose WOM flag is false, or absent since optBoolean defaults
                // to false, may set UTM login or registration details; any other case navigates
                // directly.
                if (naeData != null && naeData.optJSONObject("utmParams") != null && !naeData.optJSONObject("utmParams").optBoolean("WOM")) {
                    try {

                        Log.d("data_issue", "login_stateSP_A" + PreferenceManager.getInstance(splashPresenter.context).getLoggedInOnce());

                        // Only a user who never logged in takes a UTM path: a userName sets
                        // utmFlow, otherwise an id sets regFlow and email; userName wins when both
                        // exist.
                        if (!"true".equalsIgnoreCase(PreferenceManager.getInstance(splashPresenter.context).getLoggedInOnce())) {
                            if (naeData.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("userName")) {
                                splashPresenter.utmParamUserName = naeData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("userName");
                                splashPresenter.utmFlow = true;
                            } else if (naeData.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("id")) {
                                splashPresenter.email = naeData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("id");
                                splashPresenter.regFlow = true;
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "onAttributionCompleted(): error: " + e.getMessage());
                    } finally {
                        // Navigation runs from finally, so a malformed UTM object still moves on.
                        splashPresenter.showUpgradeDialogOrNavigate();
                    }
                } else { // no UTM params, or a WOM attribution
                    splashPresenter.showUpgradeDialogOrNavigate();
                }
            }
        }

        @Override
        public void onAttributionFailed() {
            if (attributionTimer != null) {
                attributionTimer.cancel();
            }
            FirebaseCrashlytics.getInstance().log("onAttributionFailed: ");
            if (splashPresenter == null || splashPresenter.context == null) {
                return;
            }
            // Unlike onAttributionCompleted, this also skips navigation when the activity is
            // finishing, and it sends no attribution-failed event.
            if (!((Activity) splashPresenter.context).isFinishing()) {
                if (!splashPresenter.movedToNextState) {
                    splashPresenter.movedToNextState = true;
                    splashPresenter.prepareTrackingUrlForNAEFailure();
                    splashPresenter.showUpgradeDialogOrNavigate();
                }
            }
        }
    }


    /**
     * Sends the attribution-failed track event with empty metadata arguments; only the timer path
     * calls it.
     */
    private void fireAttributionFailedEvent() {
        NativeUtil.trackEvents(context, "action_failed", "user_attribution_failed", "attribution_failed_nae",
                NativeUtil.getRegRevampMetaData(context, "", null, null, null, null, -1, -1));
    }


    /**
     * Does nothing after clear(). Play Store builds hand the update check to the view; others
     * either show a blocking upgrade dialog or proceed to decideUserNavigation.
     */
    private void showUpgradeDialogOrNavigate() {
        if (view != null && context != null) {
            fireAppUpgradeEvent();
            if (AppSettings.isPlayStoreBuild()) {
                view.checkGooglePlayAppUpdate();
            } else {
                if (NativeUtil.shouldBlockForUpgradeOnSplash(context)) {
                    view.showAppUpgradeDialog();
                } else {
                    decideUserNavigation();
                }
            }
        }
    }

    /**
     * Compares the stored app_version with the hardcoded current one: the first run only stores
     * it, and a different stored value is replaced and reported as an upgrade to both NAE and
     * AppsFlyers with the previous and next versions. An exception is logged to Crashlytics and
     * does not stop the navigation that follows.
     */
    private void fireAppUpgradeEvent() {
        try {
            Log.i("upgrade", "UnityActivity >> fireAppUpgradeEvent called");
            SharedPreferences preferences = context.getSharedPreferences(NativeUtil.BRANCH_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            String appVersion = preferences.getString("app_version", null);
            SharedPreferences.Editor editor = preferences.edit();
            if (TextUtils.isEmpty(appVersion)) {
                Log.i("upgrade", "UnityActivity >> fireAppUpgradeEvent >> appVersion is null");
                editor.putString("app_version", "8.33");
                editor.apply();
            } else if (!"8.33".equals(appVersion)) {
                editor.putString("app_version", "8.33");
                editor.apply();

                Bundle params = new Bundle();
                params.putString("previousVersion", appVersion);
                params.putString("nextVersion", "8.33");
                params.putString("userId", "" + PreferenceManager.getInstance(context).getLastLoggedInUserId());
                params.putString("is_on_app_launch", NativeUtil.shouldUpgradeBeforeLogin(context) ? "true" : "false");
                UpdateConfigModel chachedUpgradeConfigReponse = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
                if (chachedUpgradeConfigReponse != null) {
                    // is_forced_update is set only when a cached upgrade config exists, true when
                    // its force-update list contains the running app version.
                    params.putString("is_forced_update", chachedUpgradeConfigReponse.getForceUpdateVersions().contains(NativeUtil.getAppVersion()) ? "true" : "false");
                }

                NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
                NativeAppAttribution.getInstance(context).setParam("primary_language", LocaleUtil.getPrimaryLanguage());
                NativeAppAttribution.getInstance(context).setParam("secondary_language", LocaleUtil.getSecondLanguages());

                NativeUtil.sendNAEEvents("upgrade", params);


                HashMap<String, String> appsFlyerAttributes = new HashMap<>();
                appsFlyerAttributes.put("previousVersion", appVersion);
                appsFlyerAttributes.put("nextVersion", "8.33");
                appsFlyerAttributes.put("userId", "" + PreferenceManager.getInstance(context).getLastLoggedInUserId());
                appsFlyerAttributes.put("is_on_app_launch", NativeUtil.shouldUpgradeBeforeLogin(context) ? "true" : "false");
                if (chachedUpgradeConfigReponse != null) {
                    appsFlyerAttributes.put("is_forced_update", chachedUpgradeConfigReponse.getForceUpdateVersions().contains(NativeUtil.getAppVersion()) ? "true" : "false");
                }
                AppsFlyersInstance.getInstance(context).sendEvent("af_upgrade", appsFlyerAttributes);

            }
            Log.i("upgrade", "UnityActivity >> fireAppUpgradeEvent >> done");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Carries the raw AB response, null when none was fetched, and the destination path through
     * progressSubject.
     */
    private static class ProgressData {
        private String configABResponse;
        private RummyEnums.USERPATH userPath;

        ProgressData(String configABResponse, RummyEnums.USERPATH userPath) {
            this.configABResponse = configABResponse;
            this.userPath = userPath;
        }

        String getConfigABResponse() {
            return configABResponse;
        }

        RummyEnums.USERPATH getUserPath() {
            return userPath;
        }
    }
}
