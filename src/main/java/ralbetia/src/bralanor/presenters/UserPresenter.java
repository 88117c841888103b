/*
 * Drives the login and registration screen. It checks form input and pushes per-field errors to
 * the view. On login it posts a check-login request, stores the returned session and user details
 * in preferences and the attribution and analytics helpers, and opens the notifier connection. The
 * next screen depends on three signals: a zone message from the EdsMessageHandler callback, the
 * latest state in mobVerificationSubject, and a countdown timer that falls back to the lobby when
 * no zone message arrives in time. Whichever path acts on a verification state completes
 * mobVerificationSubject so the other stands down; clearDisposable drops the view and context, so
 * it must be the last call.
 */
package ralbetia.src.bralanor.presenters;

import AutoFill.AutoFillDBManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.RegMobVerificationState;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.MobMandatoryRegMetadata;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.EmailValidator;
import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.UserContract;
import ralbetia.src.bralanor.models.LoginResponseEntity;

/**
 * Receives zone messages through EDSMessageCallback, but only while getUserObservable's chain has
 * registered this instance and neither sendZoneMessage, the timer fallback nor clearDisposable has
 * unregistered it.
 */
public class UserPresenter implements UserContract.UserPresenter, EdsMessageHandler.EDSMessageCallback {

    private static final String TAG = "UserPresenter";
    /**
     * Holds the login chain from syncLoginData and completeSocialRegistration and the tutorial
     * countdown timer. Every path that decides the next screen clears it, which also cancels a
     * pending timer. clear() leaves the container usable for later logins.
     */
    CompositeDisposable compositeDisposable;
    private UserContract.View view;
    private Context context;
    private ConfigABValue configABValue;
    /**
     * Set only by sendZoneMessage. The timer callback and the verification wait both read it, so
     * the lobby fallback does nothing once a zone message has arrived. It is never reset, so a
     * later login on the same instance will not start the fallback again.
     */
    private boolean hasRecievedZoneMessage = false;
    private long timeStarted = 0l;
    /**
     * Holds only the subscription made by showTutorialOnceLoadedAndConfirmedFromEds and is cleared
     * only by clearDisposable.
     */
    private CompositeDisposable tutorialDisposable;
    /**
     * A BehaviorSubject, so a subscriber that arrives after sendZoneMessage emitted still gets the
     * last tutorial code, unless launchTutorial has already completed the subject. In that case a
     * new subscriber gets only the completion.
     */
    private BehaviorSubject<String> tutorialSubject;
    /**
     * Latest mobile-verification state, fed by setConfigABValue and handleRegMobVerificationState.
     * Because it replays the last value, the zone-message and timer paths continue at once if a
     * state already exists, or wait for the first one. Completing it makes later onNext calls
     * no-ops.
     */
    protected BehaviorSubject<RegMobVerificationState> mobVerificationSubject;
    /**
     * Raw JSON from the last successful check-login response; it is null until the login chain's
     * flatMap step has run.
     */
    private String loginData;
    /**
     * Read only when a form registration (medium 893) is recorded, so it has to be set before the
     * login chain reaches setUserData.
     */
    private MobMandatoryRegMetadata.JourneyType journeyType;

    /**
     * Each presenter gets its own disposable containers and fresh subjects, so no replayed state
     * carries over from another instance.
     */
    UserPresenter(UserContract.View view, Context context) {
        this.context = context;
        this.view = view;
        compositeDisposable = new CompositeDisposable();
        tutorialDisposable = new CompositeDisposable();
        tutorialSubject = BehaviorSubject.create();
        mobVerificationSubject = BehaviorSubject.create();
    }

    /**
     * Stores the challenge and user name when remember-me is on, then runs the normal non-auto
     * login chain. completeSocialRegistration uses this overload with the mobile number as user
     * name and an empty password, so setUserData later skips its own credential save.
     */
    Observable<String> getUserObservable(final String userName, final String loginChallenge, final String password,
                                         final int loggedInMedium) {
        setLoginChallengeAndUserNameData(loginChallenge, userName);
        return getUserObservable(userName, password, loggedInMedium, false);
    }

    /**
     * Builds a cold chain: check-login POST, then on success a sequence of preference and
     * analytics writes, then the notifier connection, which emits "success". Nothing after
     * startAnalyticsService runs until the caller subscribes. Any error in the steps, including a
     * failed parse, ends the chain through onError.
     */
    Observable<String> getUserObservable(final String userName, final String password,
                                         final int loggedInMedium, final boolean isAutoLogin) {
        // Runs immediately on the calling thread when the chain is built, not when it is
        // subscribed, so it happens even if the caller never subscribes.
        view.startAnalyticsService();
        return getCheckLoginObservable().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final String checkLoginData) throws Exception {
                // Reads the stored user name as it stands now; setUserData further down may
                // overwrite that preference afterwards.
                FirebaseCrashlytics.getInstance().setUserId(PreferenceManager.getInstance(context).getUserName());
                Log.d(TAG, "getUserObservable(): userName: " + userName + " loggedInMedium: " + loggedInMedium +
                        " isAutoLogin: " + isAutoLogin);
                // Stored before the logged-in check, so getCheckLoginData also returns responses
                // that were rejected below.
                loginData = checkLoginData;
                PreferenceManager.getInstance(context).setCheckLoginData(loginData);
                // A response that is not valid JSON makes fromJson throw, which RxJava routes to
                // the subscriber's onError.
                LoginResponseEntity loginResponseEntity = new Gson().fromJson(checkLoginData, LoginResponseEntity.class);
                if (!loginResponseEntity.isLoggedIn()) {
                    // Medium -1 marks an auto-login attempt, whose error message is the fixed
                    // "auto_login_failed" rather than the localized retry text; lobbyFailure shows
                    // whichever message arrives here.
                    if (loggedInMedium == -1) {
                        return Observable.error(new Throwable("auto_login_failed"));
                    }
                    return Observable.error(new Throwable(context.getString(R.string.try_again_message)));
                }
                // These writes happen before setUserData and fireUtmEvents. fireUtmEvents and
                // saveAutoAssignedUserName read the logged-in medium that setUserData has just
                // stored, so reordering these calls would feed them the previous login's medium.
                setDataForReverie(loginResponseEntity.getUserID(), loginResponseEntity.getMobile(),
                        loginResponseEntity.getIsCashPlayer(), loginResponseEntity.getSessionId());
                setUserData(userName, password, loggedInMedium, isAutoLogin);
                NativeUtil.getInstance().getMinWithdrawalAmount(context, loginResponseEntity.getUserID());
                fireUtmEvents(loginResponseEntity.getUserID(), loginResponseEntity.getSessionId(), isAutoLogin);
                AppsFlyersInstance.getInstance(context).setSessionId(loginResponseEntity.getSessionId());
                NativeUtil.setSSID(loginResponseEntity.getSessionId());
                saveAutoAssignedUserName(loginResponseEntity.getPathCUnique(), loginResponseEntity.getLoginId());
                // Registered before the notifier connection is opened, so a zone message arriving
                // over the new connection already finds this callback.
                EdsMessageHandler.getInstance().setEdsMessageCallback(UserPresenter.this);
                // Started before the connection so the threshold covers the whole wait for the
                // zone message.
                startTutorialCountDownTimer();
                // Long.valueOf throws NumberFormatException for a null or non-numeric user ID,
                // which ends the chain with an error instead of connecting.
                return getNotifierObservable(Long.valueOf(loginResponseEntity.getUserID()));
            }
        });
    }

    /**
     * Mobile number, cash-player flag and SSID are always written. The user ID, and everything
     * keyed by it, is written only when it is non-null; a non-numeric ID makes Long.parseLong
     * throw inside the login chain.
     */
    private void setDataForReverie(final String userId, final String mobile, final String isCashPlayer,
                                   String SSID) {
        PreferenceManager.getInstance().setMobileNumber(mobile);
        NativeUtil.isCashPlayer = isCashPlayer;
        NativeUtil.setSSID(SSID);
        if (userId == null) {
            FirebaseCrashlytics.getInstance().log(TAG + " :: setDataForReverie() :: useId from checkLogin is null");
            return;
        }
        PreferenceManager.getInstance(context).setUserId(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(context).setUserID(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(context).setSessionId(SSID);
        PreferenceManager.getInstance(context).setLastLoggedInUserId(Long.parseLong(userId));
    }

    /**
     * Auto-login only records a timing event, keeping the medium and credentials stored by the
     * earlier login. Any other login stores the new medium and logged-in flags, and stores
     * credentials only when both are non-empty and remember-me is on. The display name is written
     * even when empty; the autofill entry and the login/register events follow.
     */
    private void setUserData(final String userName, final String password, final int loggedInMedium,
                             final boolean isAutoLogin) {
        Log.d(TAG, "setUserData(): userName: " + userName + " loggedInMedium: " +
                loggedInMedium + " isAutoLogin: " + isAutoLogin);
        if (isAutoLogin) {
            String regRevampMetaData = MobMandatoryRegMetadata.getMetadataExtra(NativeUtil.getRegRevampMetaData(context, userName,
                            String.valueOf(System.currentTimeMillis() - timeStarted),
                            "lobby", null, null, -1, -1),
                    null);
            NativeUtil.trackEvents(context, "user_timing", "landingScreen/splashVisibleTime", "splash/autologin/lobby",
                    regRevampMetaData);
        } else {
            PreferenceManager.getInstance(context).setLoggedInMedium(loggedInMedium);
            PreferenceManager.getInstance(context).setLoggedInStatus(true);
            PreferenceManager.getInstance(context).setLoggedInOnce("true");
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                    && PreferenceManager.getInstance(context).getRememberMe()) {
                PreferenceManager.getInstance(context).setUserName(userName);
                PreferenceManager.getInstance(context).setPassword(password);
            }
            PreferenceManager.getInstance().setUserNameForDisplay(userName);
            saveUserInDB(userName);
            addEventsForLoginRegister(loggedInMedium, userName);
        }
    }

    /**
     * All three values must be non-empty and remember-me on, otherwise nothing is written. The
     * challenge is written to both the login-challenge and the password preferences.
     */
    private void setLoginChallengeAndUserNameData(final String loginChallenge, final String userName) {
        if(loginChallenge != null && !TextUtils.isEmpty(loginChallenge)
                && userName != null && !TextUtils.isEmpty(userName)
                && PreferenceManager.getInstance(context).getRememberMe()) {
            PreferenceManager.getInstance(context).setLoginChallenge(loginChallenge);
            PreferenceManager.getInstance(context).setUserName(userName);
            PreferenceManager.getInstance(context).setPassword(loginChallenge);
        }
    }

    /**
     * Sends one event per known medium: 890 and 891 send af_login, 892 and 893 send
     * af_complete_registration, and the form variants 890 and 893 also track an action_succeeded
     * event. Any other value, such as -1, sends nothing. For 893 the journey type is added as its
     * enum ordinal when one has been set.
     */
    private void addEventsForLoginRegister(int loggedInMedium, String userName) {
        HashMap<String, Object> aoEventParams = new HashMap<>();
        switch (loggedInMedium) {
            // form login
            case 890: {
                aoEventParams.put("login_method", "form");
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", aoEventParams);
                String regRevampMetaData = NativeUtil.getRegRevampMetaData(context, userName, null, null, null,
                        null, -1, -1);
                NativeUtil.trackEvents(context, "action_succeeded",
                        "landingScreen/loginForm/loginButton/loginSuccess",
                        "/player/nativelobby.html", regRevampMetaData);
                break;
            }
            // facebook login
            case 891: {
                aoEventParams.put("login_method", "fb");
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", aoEventParams);
                break;
            }
            // facebook registration
            case 892: {
                aoEventParams.put("af_registration_method", "fb");
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", aoEventParams);
                break;
            }
            // form registration
            case 893: {
                aoEventParams.put("af_registration_method", "form");
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", aoEventParams);
                String regRevampMetaData = NativeUtil.getRegRevampMetaData(context, userName, null, null, null,
                        null, -1, -1);
                if (getJourneyType() != null) {
                    regRevampMetaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(regRevampMetaData,
                            "journeyType", getJourneyType().ordinal());
                }
                regRevampMetaData = MobMandatoryRegMetadata.getMetadataExtra(regRevampMetaData, null);
                NativeUtil.trackEvents(context, "action_succeeded",
                        "landingScreen/registrationForm/registerButton/registrationSuccess",
                        "/player/nativelobby.html", regRevampMetaData);
                break;
            }
        }
    }

    /**
     * An empty name is skipped, so the autofill list never gets a blank entry; the database is
     * opened and closed around each insert.
     */
    private void saveUserInDB(final String userName) {
        if (!TextUtils.isEmpty(userName)) {
            AutoFillDBManager db = new AutoFillDBManager(context);
            db.open();
            db.insert(userName);
            db.close();
        }
    }

    /**
     * An empty user ID returns before anything is touched, so utmParams stays in place for a later
     * call. Otherwise user ID and connection type are stored as persistent params and session and
     * channel as plain params. An event is chosen from the stored medium, and utmParams is removed
     * at the end whichever medium applied, including media outside 890–893.
     */
    private void fireUtmEvents(final String userId, final String sessionId, final boolean isAutoLogin) {
        Log.i(TAG, "call: fireUtmEvents: " + isAutoLogin);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        NativeAppAttribution.getInstance(context).setPersistantParam("userId", userId);
        NativeAppAttribution.getInstance(context).setParam("sessionId", sessionId);
        NativeAppAttribution.getInstance(context).setParam("channelId", "3");
        NativeAppAttribution.getInstance(context).setPersistantParam("connection_type",
                NetworkTypeUtil.getNetworkType(context));
        AppsFlyersInstance.getInstance(context).setUserID(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(context).setSessionId(sessionId);
        NativeUtil.setSSID(sessionId);
        Bundle eventParamBundle = new Bundle();
        switch (PreferenceManager.getInstance(context).getLoggedInMedium()) {
            case 890:
            case 891: {
                // Re-reads the preference to tell the two login media apart inside the shared
                // case: 890 gives "form", 891 gives "fb".
                if (PreferenceManager.getInstance(context).getLoggedInMedium() == 890) {
                    eventParamBundle.putString("login_method", "form");
                } else {
                    eventParamBundle.putString("login_method", "fb");
                }
                addPushTokenToNAE();
                // Auto-login skips the "login" event but still refreshes the push token and the
                // other params above.
                if (!isAutoLogin) {
                    NativeUtil.sendNAEEvents("login", eventParamBundle);
                }
                break;
            }
            case 892:
            case 893: {
                addPushTokenToNAE();
                // Registration events are sent on every call, including auto-login, and 892
                // additionally logs the sign-up as "Facebook" while 893 logs "Email".
                boolean isFacebook = PreferenceManager.getInstance(context).getLoggedInMedium() == 892;
                if (isFacebook) {
                    eventParamBundle.putString("registration_method", "fb");
                } else {
                    eventParamBundle.putString("registration_method", "form");
                }
                NativeUtil.sendNAEEvents("register", eventParamBundle);
                FirebaseAnalyticsWrapper.logEventSignUp(isFacebook ? "Facebook" : "Email");
                break;
            }
        }
        NativeAppAttribution.getInstance(context).removeParam("utmParams");
    }

    /**
     * Reads the push registration ID from the preference file named after UnityActivity.TAG. The
     * empty default means no token is stored yet, in which case gcmId is left unchanged.
     */
    private void addPushTokenToNAE() {
        SharedPreferences preferences = context.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE);
        String registrationId = preferences.getString("registration_id_2", "");
        if (!TextUtils.isEmpty(registrationId)) {
            NativeAppAttribution.getInstance(context).setParam("gcmId", registrationId);
        }
    }

    /**
     * Renames the autofill entry only when isPathCUnique is "false" in any letter case and the
     * stored medium is a registration (892 or 893); a null flag fails equalsIgnoreCase and skips
     * the rename. The new name is stored as the auto-assigned user name in every case, null
     * included.
     */
    private void saveAutoAssignedUserName(final String isPathCUnique, final String newAssignedUserName) {
        if ("false".equalsIgnoreCase(isPathCUnique)) {
            int loggedInMedium = PreferenceManager.getInstance(context).getLoggedInMedium();
            if (loggedInMedium == 892
                    || loggedInMedium == 893) {
                updateUserNameToDB(newAssignedUserName);
            }
        }
        PreferenceManager.getInstance(context).setAutoAssignUsername(newAssignedUserName);
    }

    /**
     * The old entry is looked up by the user name currently in preferences, so this has to run
     * before that preference changes.
     */
    private void updateUserNameToDB(final String newAssignedUserName) {
        AutoFillDBManager db = new AutoFillDBManager(context);
        db.open();
        db.updateUserName(PreferenceManager.getInstance(context).getUserName(), newAssignedUserName);
        db.close();
    }

    /**
     * Each subscription makes one blocking POST on the subscribing thread, which is why callers
     * add subscribeOn(Schedulers.newThread()). Exceptions from postData or the JSON body go to
     * onError through Observable.create.
     */
    private Observable<String> getCheckLoginObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Log.d(TAG, "getCheckLoginObservable():");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("header", "header");
                String checkLoginResponse = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl +
                        "signup/checkLogin?toJson=true", "application/json", jsonObject.toString(), true);
                Log.d(TAG, "getCheckLoginObservable(): response: " + checkLoginResponse);
                // A null response is treated as a network failure and reported with a fixed
                // message; any non-null body, even one that later fails the logged-in check, is
                // emitted.
                if (checkLoginResponse == null) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(checkLoginResponse);
                    }
                }
                // Also called after onError; the create emitter ignores events after a terminal
                // one, so only one terminal signal reaches the subscriber.
                emitter.onComplete();
            }
        });
    }

    /**
     * Replaces the static NativeUtil.notifierRequestHandler with a new one on every subscription
     * and connects it with the SSID that the login chain stored just before. Success emits
     * "success" once; any exception is tracked as an action_failed event and forwarded as an
     * error.
     */
    private Observable<String> getNotifierObservable(final long userId) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    Log.d(TAG, "getNotifierObservable(): userId: " + userId);
                    view.trackDataForApiAndNotifierTimeDiff();
                    // Recorded just before the connection starts, giving the start point for
                    // measuring how long the notifier connection takes.
                    ApplicationConstants.edsConnectionStartTime = System.currentTimeMillis();
                    NativeUtil.notifierRequestHandler = new NotifierRequestHandler();
                    NativeUtil.notifierRequestHandler.initNotifierConn(UrlUtil.edsNotifierUrl,
                            userId, 3, EdsMessageHandler.getInstance(),
                            new ConfigProps(), "8.33", 1, NativeUtil.SSID);
                    emitter.onNext("success");
                    emitter.onComplete();
                } catch (Exception e) {
                    Log.e(TAG, "getNotifierObservable(): exception: " + e.getMessage());
                    String regRevampMetaData = NativeUtil.getAnalyticsMetadata(context, "", e.getMessage());
                    NativeUtil.trackEvents(context, "action_failed",
                            "splash/login-register/notifierConnection",
                            "splash/login-register", regRevampMetaData);
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        });
    }

    /**
     * EDS_NGT_WAIT_THRESHOLD is parsed as milliseconds. For "5000", the timer fires after 5 s on
     * the computation scheduler and is observed on the main thread. If no zone message has arrived
     * by then, the lobby fallback waits for a verification state. The timer is in
     * compositeDisposable, so clearing it cancels the fallback.
     */
    private void startTutorialCountDownTimer() {
        Log.d(TAG, "startTutorialCountDownTimer():");
        compositeDisposable.add(Observable.timer(Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD),
                TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d(TAG, "startTutorialCountDownTimer(): accept(): aLong: " + aLong);
                        if(!hasRecievedZoneMessage) {
                            waitForMobVerificationPostTimer(System.currentTimeMillis());
                        }
                    }
                }));
    }

    /**
     * Its subscription is not kept in any container. If a state is already in the subject the
     * callback runs at once, otherwise when the first state arrives. The flag is checked again
     * because a zone message may arrive during the wait. With a threshold of 5000 and a state
     * arriving 1200 ms after the timer, the tracked message reports 6200 ms.
     */
    private void waitForMobVerificationPostTimer(final long timerCompleteTimeStamp) {
        mobVerificationSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RegMobVerificationState>() {
                    @Override
                    public void accept(RegMobVerificationState regMobVerificationState) throws Exception {
                        if(!hasRecievedZoneMessage) {
                            // Clearing and unregistering first means a zone message that arrives
                            // late can no longer launch a tutorial over the lobby.
                            compositeDisposable.clear();
                            EdsMessageHandler.getInstance().setEdsMessageCallback(null);
                            long threshold = Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD);
                            if (timerCompleteTimeStamp > 0) {
                                threshold += (System.currentTimeMillis() - timerCompleteTimeStamp);
                            }
                            // Completing the subject makes a later sendZoneMessage subscriber
                            // receive only completion, so it does nothing.
                            mobVerificationSubject.onComplete();
                            String regRevampMetaData = NativeUtil.getAnalyticsMetadata(context, "", "tutorial message not received within threshold: "
                                        + threshold + " ms");
                            NativeUtil.trackEvents(context, "action_failed",
                                    "splash/login-register/tutorialShown",
                                    "splash/login-register/lobby",
                                    regRevampMetaData);
                            view.launchLobby(false, false, null, null, false);
                        }
                    }
                });
    }

    /**
     * Runs the non-auto login chain on a new thread and delivers results on the main thread.
     * Success needs no handling here; the next screen comes from the zone-message or timer path.
     * Any error clears the container and shows CHECK_LOGIN_ERROR.
     */
    @Override
    public void syncLoginData(String userName, String password, int loggedInMedium) {
        compositeDisposable.add(getUserObservable(userName, password, loggedInMedium, false)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(lobbySuccess(), lobbyFailure()));
    }

    /**
     * When mobile verification is not mandatory, NOT_REQUIRED is pushed at once so pending
     * zone-message or timer waits can proceed. A null config emits nothing and makes every A/B
     * path check below return false.
     */
    @Override
    public void setConfigABValue(ConfigABValue configABValue) {
        this.configABValue = configABValue;
        if(configABValue != null && !configABValue.isMobileMandatory()) {
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        }
    }

    /**
     * Ignored once the subject has completed, so a state reported after the next screen was chosen
     * has no effect.
     */
    @Override
    public void handleRegMobVerificationState(RegMobVerificationState regMobVerificationState) {
        if(mobVerificationSubject != null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(regMobVerificationState);
        }
    }

    /**
     * Unregisters itself first so only the first zone message per login is acted on. The flag is
     * set synchronously, so a timer or verification wait that runs later stands down. The actual
     * screen change waits for a verification state: with both values empty it opens the lobby,
     * otherwise it publishes the tutorial code and shows the tutorial.
     */
    @Override
    public void sendZoneMessage(final String zoneMessage, final String tutorialCode) {
        Log.d(TAG, "sendZoneMessage(): start: " + zoneMessage + " end: " + tutorialCode);
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        hasRecievedZoneMessage = true;
        mobVerificationSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RegMobVerificationState>() {
                    @Override
                    public void accept(RegMobVerificationState regMobVerificationState) throws Exception {
                        EdsMessageHandler.isPostLoginRegister = false;
                        // Cancels the countdown timer so the lobby fallback cannot fire after this
                        // path has chosen the screen.
                        compositeDisposable.clear();
                        if(TextUtils.isEmpty(zoneMessage) && TextUtils.isEmpty(tutorialCode)){
                            // launchLobbyObservable only calls view.launchLobby and completes;
                            // subscribing on the main scheduler posts that call to the main
                            // thread.
                            launchLobbyObservable().subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                        } else {
                            // Published for any subscriber of
                            // showTutorialOnceLoadedAndConfirmedFromEds before launchTutorial
                            // completes the subject.
                            tutorialSubject.onNext(tutorialCode);
                            launchTutorial(tutorialCode);
                        }
                        mobVerificationSubject.onComplete();
                    }
                });
    }

    /**
     * A focus change only shows the lenient errors for fields already filled and always returns
     * false. A button press shows the full error set and returns the matching validity check, with
     * the password rule dropped on the not-mandatory A/B paths.
     */
    @Override
    public boolean isUserFieldsValid(String username, String email, String password, String mobile, String promo,
                                     boolean isRegister, boolean isFocusChange) {
        if (isRegister) {
            if (isFocusChange) {
                showRegistrationErrorForInvalidInputs(username, email, mobile, password, promo, false);
                return false;
            } else {
                showRegistrationErrorForInvalidInputs(username, email, mobile, password, promo, true);
                return isValidRegistration(username, email, mobile, password, isPasswordNotMandatoryPath());
            }
        } else {
            if (isFocusChange) {
                showLoginErrorForInvalidInputs(username, password, false);
                return false;
            } else {
                showLoginErrorForInvalidInputs(username, password, true);
                return isValidLogin(username, password, isPasswordNotMandatoryPath());
            }
        }
    }

    /**
     * When true, later fields get true as the final showRealtimeError argument even if an earlier
     * field was invalid.
     */
    private boolean isRealtimeErrorValidationEnabled() {
        return configABValue != null && (configABValue.getAnimationValidationABPath() == ConfigABValue.AnimationValidationABPath.TEST_PATH_1 ||
                configABValue.getAnimationValidationABPath() == ConfigABValue.AnimationValidationABPath.TEST_PATH_3);
    }

    /**
     * PAJBAF paths 2 and 5 drop the registration password rules and switch login validation to the
     * single-field rule in isValidLoginInputPAJ2.
     */
    private boolean isPasswordNotMandatoryPath() {
        return configABValue != null && (configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_2 ||
                configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_5);
    }

    /**
     * PAJBAF paths 1 and 4 also use the single-field login rule, but unlike paths 2 and 5 they
     * keep the registration password rules.
     */
    private boolean isNewPAJLoginScreenShown() {
        return configABValue != null && (configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_1 ||
                configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_4);
    }

    /**
     * The user name is not checked. The mobile passes with exactly 10 characters and no '+' or
     * '-', the email must be non-blank and accepted by EmailValidator, and the password, unless
     * exempt, must be non-blank, space-free and 6 to 256 characters. For example, "abc12" fails
     * with 5 characters and "abc123" passes.
     */
    public boolean isValidRegistration(final String userName, final String emailId, final String mobileNumber,
                                       final String password, final boolean isPasswordNotMandatoryPath) {
        boolean isValidEmail = emailId != null && !emailId.trim().isEmpty() && new EmailValidator().validate(emailId);
        boolean isValidUser = false;
        if(mobileNumber.length() == 10) {
            isValidUser = !(mobileNumber.contains("+")
                    || mobileNumber.contains("-"));
        }
        if(isValidUser) {
            isValidUser = isValidEmail;
        }
        if(!isPasswordNotMandatoryPath) {
            boolean isValidPassword = password != null && !password.trim().isEmpty();
            isValidPassword = isValidPassword && !password.contains(" ");
            isValidPassword = isValidPassword && password.matches("^.{6,256}$");
            if(isValidUser) {
                isValidUser = isValidPassword;
            }
        }
        return isValidUser;
    }

    /**
     * On a button press every invalid field gets an error, with email checked first, then mobile,
     * then password. A later field's final argument is true only if the earlier fields were valid
     * or realtime validation is on. On a focus change only non-empty invalid values are flagged,
     * always with true. The promo code check runs in both modes.
     */
    private void showRegistrationErrorForInvalidInputs(final String userName, final String emailId, final String mobileNumber,
                                                       final String password, final String promoCode, final boolean isRegisterButtonClicked) {
        boolean isAnimationValidation = isRealtimeErrorValidationEnabled();
        if (isRegisterButtonClicked) {
            boolean isEmailValid = true;
            if (TextUtils.isEmpty(emailId) || !(new EmailValidator().validate(emailId))) {
                isEmailValid = false;
                if (TextUtils.isEmpty(emailId)) {
                    view.showRealtimeError(RummyEnums.ErrorType.EMAIL, context.getResources()
                                    .getString(R.string.empty_email_txt), isRegisterButtonClicked, true);
                } else {
                    view.showRealtimeError(RummyEnums.ErrorType.EMAIL, context.getResources()
                            .getString(R.string.enter_valid_email), isRegisterButtonClicked, true);
                }
            }
            boolean isMobileValid = true;
            // Any length other than 10 is an error; an empty field gets the empty-mobile text and
            // any other length gets the invalid-mobile text.
            if (mobileNumber.length() != 10) {
                isMobileValid = false;
                if (TextUtils.isEmpty(mobileNumber)) {
                    if (isEmailValid || isAnimationValidation) {
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources()
                                        .getString(R.string.empty_mobile), isRegisterButtonClicked, true);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources()
                                        .getString(R.string.empty_mobile), isRegisterButtonClicked, false);
                    }
                } else {
                    if (isEmailValid || isAnimationValidation) {
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources()
                                        .getString(R.string.enter_valid_mobile), isRegisterButtonClicked, true);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources()
                                        .getString(R.string.enter_valid_mobile), isRegisterButtonClicked, false);
                    }
                }
            } else if (mobileNumber.contains(context.getResources()
                    .getString(R.string.plus_txt))
                    || mobileNumber.contains(context.getResources()
                    .getString(R.string.minus_txt))) {
                isMobileValid = false;
                if (isEmailValid || isAnimationValidation) {
                    view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources()
                                    .getString(R.string.enter_valid_mobile), isRegisterButtonClicked, true);
                } else {
                    view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources()
                                    .getString(R.string.enter_valid_mobile), isRegisterButtonClicked, false);
                }
            }
            if(!isPasswordNotMandatoryPath()) {
                if (password.isEmpty()) {
                    if ((isEmailValid && isMobileValid) || isAnimationValidation) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.empty_pass), isRegisterButtonClicked, true);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.empty_pass), isRegisterButtonClicked, false);
                    }
                } else if (password.contains(" ")) {
                    if ((isEmailValid && isMobileValid) || isAnimationValidation) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.password_nospaces), isRegisterButtonClicked, true);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.password_nospaces), isRegisterButtonClicked, false);
                    }
                } else if (!password.matches("^.{6,256}$")) {
                    if ((isEmailValid && isMobileValid) || isAnimationValidation) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.incorrect_password_length),
                                isRegisterButtonClicked, true);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.incorrect_password_length),
                                isRegisterButtonClicked, false);
                    }
                }
            }
        } else {
            // Only filled-in fields are flagged here, so a field the user has not reached yet
            // shows no error on focus change; the mobile check here looks at length only.
            if(!emailId.isEmpty() && !(new EmailValidator().validate(emailId))) {
                view.showRealtimeError(RummyEnums.ErrorType.EMAIL, context.getResources()
                                .getString(R.string.enter_valid_email), isRegisterButtonClicked, true);
            }
            if (!mobileNumber.isEmpty() && mobileNumber.length() != 10) {
                view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources()
                                .getString(R.string.enter_valid_mobile), isRegisterButtonClicked, true);
            }
            if(!isPasswordNotMandatoryPath()) {
            // The space check comes first, so "ab c" reports the no-spaces message rather than the
            // length message.
            if (password.contains(" ")) {
                view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                .getString(R.string.password_nospaces), isRegisterButtonClicked, true);
            } else if(!password.isEmpty() && !password.matches("^.{6,256}$")) {
                view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                .getString(R.string.incorrect_password_length),
                        isRegisterButtonClicked, true);
            }
            }
        }
        // An empty promo code is allowed; otherwise it must be exactly 8 characters, so "ABC12" is
        // flagged in either mode.
        if (!promoCode.isEmpty() && promoCode.length() !=
                8) {
            view.showRealtimeError(RummyEnums.ErrorType.INVITE_CODE, context.getResources()
                            .getString(R.string.invalid_invite_code), isRegisterButtonClicked,
                    true);
        }
    }

    /**
     * The classic path needs a non-empty user name that is not all digits and not made up only of
     * the listed symbols, a non-empty password, no spaces in either, and an '@'-containing name
     * that passes EmailValidator. "12345" and "#$%" fail. On the PAJ paths the password is ignored
     * and only isValidLoginInputPAJ2 decides.
     */
    public boolean isValidLogin(final String userName, final String password, final boolean isPasswordNotMandatoryPath) {
        boolean isValid = false;
        boolean isUsernameValid = true;
        if(!isPasswordNotMandatoryPath && !isNewPAJLoginScreenShown()) {
            if (userName.isEmpty() || userName.matches("[0-9]+")
                    || userName.matches("[-/@#$%^&_+=()]+")) {
                isUsernameValid = false;
            }
            isValid = !password.isEmpty() && (userName.indexOf('@') <= -1
                    || new EmailValidator().validate(userName))
                    && !password.contains(" ") && !userName.contains(" ")
                    && isUsernameValid;
        } else {
            boolean isUsernameEmpty = userName.isEmpty();
            isValid = !isUsernameEmpty && isValidLoginInputPAJ2(userName);
        }
        return isValid;
    }

    /**
     * Only emptiness and spaces are checked; unlike the registration rule there is no 6 to 256
     * length limit.
     */
    public boolean isValidPassword(String pass) {
        return !pass.isEmpty() && !pass.contains(" ");
    }

    /**
     * The classic path shows at most one user-name error and then the first matching of three
     * errors under the PASSWORD type: empty password, an '@' name that fails EmailValidator, or a
     * space in either field. On focus change the empty checks are skipped. The PAJ paths ignore
     * isLoginButtonClicked and always pass true twice.
     */
    private void showLoginErrorForInvalidInputs(final String userName, final String password,
                                                final boolean isLoginButtonClicked) {
        boolean isAnimationValidation = isRealtimeErrorValidationEnabled();
        if (!isPasswordNotMandatoryPath() && !isNewPAJLoginScreenShown()) {
            if (isLoginButtonClicked) {
                boolean isUsernameValid = true;

                if (userName.isEmpty()) {
                    isUsernameValid = false;
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources()
                                    .getString(R.string.empty_username_login),
                            isLoginButtonClicked, true);
                } else if (userName.matches("[0-9]+")) {
                    isUsernameValid = false;
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources()
                                    .getString(R.string.only_numbers_username),
                            isLoginButtonClicked, true);
                } else if (userName.matches("[-/@#$%^&_+=()]+")) {
                    isUsernameValid = false;
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources()
                                    .getString(R.string.only_chars_username), isLoginButtonClicked,
                            true);
                }

                if (password.isEmpty()) {
                    if(isUsernameValid || isAnimationValidation) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.empty_pass_login),
                                isLoginButtonClicked, true);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.empty_pass_login),
                                isLoginButtonClicked, false);
                    }
                } else if (userName.indexOf('@') > -1
                        && !new EmailValidator().validate(userName)) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                    .getString(R.string.invalid_username_pass),
                            isLoginButtonClicked, true);
                } else if (password.contains(" ") || userName.contains(" ")) {
                    if(isUsernameValid || isAnimationValidation){
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.valid_combination),
                                isLoginButtonClicked, true);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                        .getString(R.string.valid_combination),
                                isLoginButtonClicked, false);
                    }
                }
            } else {

                if (userName.matches("[0-9]+")) {
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources()
                                    .getString(R.string.only_numbers_username),
                            isLoginButtonClicked, true);
                } else if (userName.matches("[-/@#$%^&_+=()]+")) {
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources()
                                    .getString(R.string.only_chars_username), isLoginButtonClicked,
                            true);
                }

                if (userName.indexOf('@') > -1
                        && !new EmailValidator().validate(userName)) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                    .getString(R.string.invalid_username_pass),
                            isLoginButtonClicked, true);
                } else if (password.contains(" ") || userName.contains(" ")) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources()
                                    .getString(R.string.valid_combination),
                            isLoginButtonClicked, true);
                }

            }
        } else {
            if (userName.isEmpty()) {
                view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources()
                                .getString(R.string.empty_login_field_paj2),
                        true, true);
            } else if (!isValidLoginInputPAJ2(userName)) {
                view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources()
                                .getString(R.string.invalid_input_login_field_paj2),
                        true, true);
            }
        }
    }

    /**
     * A value is accepted as a 10-digit mobile, as an '@' address accepted by EmailValidator, or
     * as a 4 to 12 character handle of letters, digits, '.', '_' or '-' with at least one letter.
     * "9876543210" and "ab_1" pass; "1234" has no letter, "abc" is too short and "ab c1" contains
     * a space, so they fail.
     */
    private boolean isValidLoginInputPAJ2(String text) {
        boolean isValid = false;
        Matcher m = Pattern.compile("[^A-Za-z0-9._-]")
                .matcher(text);
        if (isValidMobile(text)) {
            isValid = true;
        } else if (isValidEmail(text)) {
            isValid = true;
        } else if (!text.contains(" ") && !m.find() && text.matches(".*[a-zA-Z]+.*")
                && text.matches("^.{4,12}$")) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Both parts are needed: "12345678901" is all digits but 11 long, and "98765-4321" is 10 long
     * but not all digits.
     */
    protected boolean isValidMobile(String text) {
        return text.matches("[0-9]+")
                && text.length() == 10;
    }

    /**
     * The '@' test runs first, so EmailValidator is called only for values that contain one.
     */
    protected boolean isValidEmail(String text) {
        return text.indexOf('@') > -1
                && new EmailValidator().validate(text);
    }

    /**
     * Unregisters the EDS callback and cancels everything held in both containers, then drops the
     * view and context. Any later call that reaches either of them will throw a
     * NullPointerException.
     */
    @Override
    public void clearDisposable() {
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        compositeDisposable.clear();
        tutorialDisposable.clear();
        view = null;
        context = null;
    }

    /**
     * Reads all saved user names from the autofill database and de-duplicates them in first-seen
     * order, so ["a", "b", "a"] becomes {"a", "b"}. The result is passed to the view only for the
     * login form.
     */
    @Override
    public void createAdapterData(final boolean isRegister) {
        Set<String> hs = new LinkedHashSet<>();
        AutoFillDBManager db = new AutoFillDBManager(context);
        db.open();
        ArrayList<String> userList = db.fetch();
        db.close();
        while (!userList.isEmpty()) {
            hs.add(userList.remove(0));
        }
        if (!isRegister) {
            view.setDataToUserIDField(hs);
        }
    }

    /**
     * Returns true straight away when the visitor location dialog was shown or the switch is
     * neither 1 nor 2. Switch 1 checks every time, while switch 2 checks only on the first call
     * per process, because the static AskedLoginRegOnce flag is set here. Inside the check, true
     * comes only from a cached location with no lat-long-to-state lookup running.
     */
    @Override
    public boolean isValidLocation(final boolean isVisitorLocationDialogShown, final int locationSwitch) {
        if (isVisitorLocationDialogShown) {
            return true;
        }
        if (locationSwitch == 1
                || (locationSwitch == 2 && !NativeUtil.AskedLoginRegOnce)) {
            NativeUtil.AskedLoginRegOnce = true;
            if (LocationFetchUtils.isMockLocationEnabled()) {
                /*
                 * means user is using a fake location catching app
                 */

                view.showError(RummyEnums.ErrorType.DEFAULT,
                        context.getResources().getString(
                                R.string.mock_location));
            } else {
                // A cached location skips all GPS checks; while the lat-long-to-state lookup is
                // still running the answer is false so the caller waits.
                if (LocationFetchUtils.isPrevLocationAvailable()) {
                    if (!LocationFetchUtils.isLatLongToStateInprogress()) {
                        return true;
                    } else {
                        return false;
                    }
                }
                // Every branch below, including GPS on with permission and no tech error, ends in
                // the false return after the block.
                if (LocationFetchUtils.isGPSEnabled()) {
                    if (LocationFetchUtils.hasGPSPermission()) {
                        if (LocationFetchUtils.hasGPSTechError()) {
                            view.showError(RummyEnums.ErrorType.DEFAULT,
                                    context.getResources().getString(R.string.location_techerror));
                        }
                    } else {
                        view.showError(RummyEnums.ErrorType.DEFAULT,
                                context.getResources().getString(
                                        R.string.location_permission));
                    }
                } else {
                    LocationFetchUtils.displayGPSEnablePrompt();
                }

            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The BehaviorSubject replays a code already emitted, so the tutorial still shows if the zone
     * message came first. After launchTutorial has completed the subject, this subscriber receives
     * only completion.
     */
    @Override
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds(): ");
        tutorialDisposable.add(tutorialSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(getTutorialSubscriber()));
    }

    @Override
    public String getCheckLoginData() {
        return loginData;
    }

    /**
     * Removes the stored credentials, logged-in flags, medium, channel, user ID and address cache
     * and clears all attribution params. The autofill user list and this presenter's subjects are
     * left as they are.
     */
    @Override
    public void logout() {
        PreferenceManager.getInstance(context).removeParamFromLoginPref("username");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("password");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("logged_in_status");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("rememberMe");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("loggedInMedium");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("loggedInChannel");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("user_id");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("KEY_ADDRESS_CACHE");
        NativeAppAttribution.getInstance(context).clearParams();
    }

    private Consumer<String> lobbySuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String userName) throws Exception {

            }
        };
    }

    private Consumer<Throwable> fbFailure() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                compositeDisposable.clear();
                view.showError(RummyEnums.ErrorType.FB_ERROR, throwable.getMessage());
            }
        };
    }

    /**
     * Clears compositeDisposable, which also cancels a pending countdown timer, before showing the
     * error text. That text is the fixed "auto_login_failed" for medium -1 and the localized retry
     * message for a rejected check-login.
     */
    private Consumer<Throwable> lobbyFailure() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                compositeDisposable.clear();
                view.showError(RummyEnums.ErrorType.CHECK_LOGIN_ERROR, throwable.getMessage());
            }
        };
    }

    private void sendAnalyticsForFacebookLoginSuccess(final String facebookEmailId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getAnalyticsMetadata(context, facebookEmailId);
                NewAnalytics analytics = NewAnalytics.getInstance(context);
                analytics.sendNewAnalytics(analytics.getStringifyJsonModified("facebookloginsuccess",
                        "facebookLogin", metaData, null, null, "/facebookLogin"));
            }
        }).start();
    }

    /**
     * Emits no items: subscribing launches the lobby with fixed arguments and completes.
     */
    private Observable launchLobbyObservable() {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                view.launchLobby(false, false, null, null, false);
                observableEmitter.onComplete();
            }
        });
    }

    private Consumer<String> getTutorialSubscriber() {
        return new Consumer<String>() {
            @Override
            public void accept(String tutorialCode) throws Exception {
                Log.d(TAG, "getTutorialSubscriber(): end: " + tutorialCode);
                launchTutorial(tutorialCode);
            }
        };
    }

    /**
     * The subject is completed before the view call, so later subscribers of
     * showTutorialOnceLoadedAndConfirmedFromEds cannot show the tutorial again.
     */
    private void launchTutorial(String end) {
        tutorialSubject.onComplete();
        view.showTutorial(end);
    }

    public MobMandatoryRegMetadata.JourneyType getJourneyType() {
        return journeyType;
    }

    public void setJourneyType(MobMandatoryRegMetadata.JourneyType journeyType) {
        this.journeyType = journeyType;
    }

    /**
     * Maps the last stored reason code in pairs: 601 and 605 give OTP, 602 and 604 give PASSWORD,
     * and 603 and 606 choose between the two combined views by whether an OTP was filled. Any
     * other code gives NULL.
     */
    public RummyEnums.LoginStep2ViewType getLoginStep2ViewTypeEnumVal() {
        RummyEnums.LoginStep2ViewType viewType = RummyEnums.LoginStep2ViewType.NULL;
        switch (PreferenceManager.getInstance(context).getLastReasonCodeWhileLogin()) {
            case 601:
            case 605: {
                viewType = RummyEnums.LoginStep2ViewType.OTP;
                break;
            }
            case 602:
            case 604: {
                viewType = RummyEnums.LoginStep2ViewType.PASSWORD;
                break;
            }
            case 603:
            case 606: {
                if (PreferenceManager.getInstance(context).isOtpFilledWhileLogin()) {
                    viewType = RummyEnums.LoginStep2ViewType.OTP_PASSWORD_OTP_DEFAULT;
                } else {
                    viewType = RummyEnums.LoginStep2ViewType.OTP_PASSWORD_PASSWORD_DEFAULT;
                }
                break;
            }
        }
        return viewType;
    }

    /**
     * The stored integer is used as an ordinal: 0 gives the first constant, and a value outside
     * the enum's range throws ArrayIndexOutOfBoundsException.
     */
    public RummyEnums.UserInputType getUserInputTypeEnumVal() {
        return RummyEnums.UserInputType.values()[PreferenceManager
                .getInstance(context).getLastInputTypeWhileLogin()];
    }

    /**
     * Runs the login chain with the mobile as user name, the challenge stored when remember-me is
     * on, an empty password and medium 892, so it is recorded as a registration. The subscription
     * goes into compositeDisposable on subscribe, so the next-screen paths can cancel it. Any
     * error shows a fixed FB_ERROR message without clearing the container.
     */
    @Override
    public void completeSocialRegistration(final String mobile, final String challenge) {
        getUserObservable(mobile, challenge, "",
                892).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(Throwable e) {
                view.showError(RummyEnums.ErrorType.FB_ERROR, "Something went wrong. Please try again");
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
