/*
 * Runs the login and registration flow behind a UserContract.View: it validates form input, posts
 * a check-login request, stores the session and credentials, sends attribution and analytics
 * events, and then opens a notifier connection. After a successful login, a countdown timer races
 * a zone message that arrives through the EdsMessageHandler callback. Both branches then wait on
 * mobVerificationSubject before they open the tutorial or the lobby. The hasRecievedZoneMessage
 * flag decides which branch acts, and compositeDisposable holds the login chain and the timer
 * until one branch clears it. clearDisposable nulls view and context, so nothing that touches them
 * may run after it.
 */
package welrilor.src.bralanor.presenters;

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
import java.util.regex.Pattern;

import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.EmailValidator;
import org.json.JSONObject;

import welrilor.src.bralanor.contracts.UserContract;
import welrilor.src.bralanor.models.LoginResponseEntity;

import static android.text.TextUtils.isEmpty;

/**
 * Serves as the view's presenter and also as the EDS message callback, so the handler can call
 * sendZoneMessage on this instance once it is registered during login.
 */
public class UserPresenter implements UserContract.UserPresenter, EdsMessageHandler.EDSMessageCallback {

    private static final String TAG = UserPresenter.class.getSimpleName();
    /**
     * Set to null in clearDisposable; every method that shows errors, launches screens or tracks
     * timing goes through it.
     */
    private UserContract.View view;
    /**
     * Holds the login subscription from syncLoginData and completeSocialRegistration and the
     * tutorial timer. Clearing it in the failure, zone-message or timeout paths cancels whichever
     * of these is still running.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Holds only the subscription made in showTutorialOnceLoadedAndConfirmedFromEds, and is
     * cleared in clearDisposable.
     */
    private CompositeDisposable tutorialDisposable;
    /**
     * Carries the tutorial end value from sendZoneMessage to a view that subscribes later. As a
     * BehaviorSubject it replays the latest value to a late subscriber until launchTutorial
     * completes it.
     */
    private BehaviorSubject<String>  tutorialSubject;
    /**
     * Set only by sendZoneMessage. The timer callback and waitForMobVerificationPostTimer read it,
     * so a zone message that arrives first stops the timeout path from launching the lobby.
     */
    private boolean hasRecievedZoneMessage = false;
    /**
     * Subtracted from the current time in setUserData to give the elapsed time reported for an
     * auto login.
     */
    private long timeStarted = 0;
    /**
     * Raw JSON from the last check-login response, stored before parsing and returned as-is by
     * getCheckLoginData.
     */
    private String loginData;
    /**
     * May be null; every AB-path helper below returns false when it is null.
     */
    private ConfigABValue configABValue;
    private Context context;
    /**
     * Gates both the timeout branch and the zone-message branch on a mobile-verification state. As
     * a BehaviorSubject it hands its latest state straight to a subscriber that arrives after the
     * state was pushed. Once completed, it accepts no more states.
     */
    protected BehaviorSubject<RegMobVerificationState> mobVerificationSubject;
    /**
     * Read only by addEventsForLoginRegister, which adds its ordinal to registration tracking when
     * it is set.
     */
    private MobMandatoryRegMetadata.JourneyType journeyType;

    /**
     * Both subjects start empty, so neither the timeout branch nor the zone branch can proceed
     * until a verification state is pushed through setConfigABValue or
     * handleRegMobVerificationState.
     */
    UserPresenter(UserContract.View view,Context context){
        this.context = context;
        this.view = view;
        compositeDisposable = new CompositeDisposable();
        tutorialDisposable = new CompositeDisposable();
        tutorialSubject = BehaviorSubject.create();
        mobVerificationSubject = BehaviorSubject.create();
    }

    /**
     * Builds the login chain: on subscription the check-login request runs, and flatMap then
     * processes the response and switches to the notifier connection. The result emits "success"
     * once the notifier starts, or errors on a failed request, a not-logged-in response, a parse
     * failure or a notifier failure. Callers choose the threads with subscribeOn and observeOn.
     */
    Observable<String> getUserObservable(final String userName, final String password, final int loggedInMedium,final boolean isAutoLogin){

        // Runs when the chain is built, before anyone subscribes, so it fires even if the returned
        // Observable is never subscribed.
        view.startAnalyticsService();
        return getCheckLoginObservable().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String checkLoginData) throws Exception {

                // Reads the user name from preferences before setUserData below runs, so it holds
                // whatever an earlier session stored, or whatever setLoginChallengeAndUserNameData
                // just wrote.
                FirebaseCrashlytics.getInstance().setUserId(PreferenceManager.getInstance(context).getUserName());

                Log.d(TAG,"getUserObservable(): userName: " + userName + " loggedInMedium: " + loggedInMedium + " isAutoLogin: " + isAutoLogin);

                // Stored before the logged-in check, so getCheckLoginData returns the response
                // even when login is refused.
                loginData = checkLoginData;

                //save checkLoginResponse for further use, if required
                PreferenceManager.getInstance(context).setCheckLoginData(loginData);

                // A body that is not valid JSON makes Gson throw here. Because the throw happens
                // inside apply, the exception reaches the subscriber as onError.
                LoginResponseEntity responseEntity = new Gson().fromJson(loginData,LoginResponseEntity.class);

                // A loggedInMedium of -1 marks an auto-login attempt and yields the fixed message
                // "auto_login_failed". Any other medium yields the localized try-again text, which
                // lobbyFailure shows to the user.
                if (!responseEntity.isLoggedIn()) {
                    if (loggedInMedium == -1)
                        return Observable.error(new Throwable("auto_login_failed"));
                    else
                        return Observable.error(new Throwable(context.getString(R.string.try_again_message)));
                }

                // Stores the mobile number, cash-player flag and session id, plus the user id when
                // it is present, before any later step reads the user id from preferences.
                setDataForReverie(responseEntity.getUserID(),responseEntity.getMobile(),responseEntity.getIsCashPlayer(),responseEntity.getSessionId());

                //save userName, password, loggedIn status, loggedIn medium, channel
                setUserData(userName,password, loggedInMedium, isAutoLogin);

                NativeUtil.getInstance().getMinWithdrawalAmount(context,responseEntity.getUserID());

                // Save UTM Data
                fireUtmEvents(responseEntity.getUserID(), responseEntity.getSessionId(),isAutoLogin);

                AppsFlyersInstance.getInstance(context).setSessionId(responseEntity.getSessionId());

                NativeUtil.setSSID(responseEntity.getSessionId());

                // Save the auto generated user name into preference
                saveAutoAssignedUserName(responseEntity.getPathCUnique(),responseEntity.getLoginId());

                //Set EDS callback
                EdsMessageHandler.getInstance().setEdsMessageCallback(UserPresenter.this);

                // The timer starts before the notifier connection is attempted, so its wait counts
                // from this point and not from connection success.
                startTutorialCountDownTimer();
                //Setup NGT Connection now
                return getNotifierObservable(Long.valueOf(responseEntity.getUserID()));
            }
        });
    }

    /**
     * Stores the login challenge and user name first, subject to remember-me, and then always runs
     * a non-auto login with the given password.
     */
    Observable<String> getUserObservable(final String userName, final String loginChallenge , final String password, final int loggedInMedium) {

        // Save the login challenge and user name in preference for further use
        setLoginChallengeAndUserNameData(loginChallenge, userName);
        return getUserObservable(userName, password, loggedInMedium, false);
    }



    /**
     * The mobile number, cash-player flag and session id are stored even when userId is null. Only
     * the user-id preferences and AppsFlyersInstance ids depend on a non-null id. A non-null but
     * non-numeric id makes Long.parseLong throw, which fails the login chain.
     */
    private void setDataForReverie(final String userId,final String mobile,final String isCashPlayer,String SSID){

        PreferenceManager.getInstance().setMobileNumber(mobile);
        NativeUtil.isCashPlayer = isCashPlayer;
        NativeUtil.setSSID(SSID);
        if (userId == null) {
            FirebaseCrashlytics.getInstance().log(TAG + " :: setDataForReverie() :: useId from checkLogin is null");
        } else {
            PreferenceManager.getInstance(context).setUserId(Long.parseLong(userId));
            AppsFlyersInstance.getInstance(context).setUserID(Long.parseLong(userId));
            //Set session id for appsflyer when we receive it
            AppsFlyersInstance.getInstance(context).setSessionId(SSID);
            // set Last logged-in user ID tO shared pref
            PreferenceManager.getInstance(context).setLastLoggedInUserId(Long.parseLong(userId));
        }
    }

    /**
     * An auto login only reports the splash-visible timing. A manual login writes the medium,
     * logged-in flags, display name and autofill entry, and sends login or registration events.
     */
    private void setUserData(final String userName, final String password, final int loggedInMedium, final boolean isAutoLogin){

        Log.d(TAG, "setUserData(): userName: " + userName + " loggedInMedium: " + loggedInMedium + " isAutoLogin: " + isAutoLogin);

        if (isAutoLogin) {
            // The trailing null, null, -1, -1 arguments are passed unchanged. "lobby" and the
            // elapsed milliseconds since timeStarted go in as strings.
            String routerTrackingData = NativeUtil.getRegRevampMetaData(context,userName,(System.currentTimeMillis()-timeStarted)+"" , "lobby",null,null,-1,-1);
            String extraMetaData = MobMandatoryRegMetadata.getMetadataExtra(routerTrackingData, null);
            NativeUtil.trackEvents(context, "user_timing", "landingScreen/splashVisibleTime", "splash/autologin/lobby", extraMetaData);
        } else {
            PreferenceManager.getInstance(context).setLoggedInMedium(loggedInMedium);

            PreferenceManager.getInstance(context).setLoggedInStatus(true);

            PreferenceManager.getInstance(context).setLoggedInOnce("true");
            // Store the credentials in preference if remember me is opted
            if(!isEmpty(userName) && !isEmpty(password) && PreferenceManager.getInstance(context).getRememberMe()) {
                PreferenceManager.getInstance(context).setUserName(userName);
                PreferenceManager.getInstance(context).setPassword(password);
            }

            // Stored regardless of remember-me, unlike the credentials above.
            PreferenceManager.getInstance().setUserNameForDisplay(userName);

            saveUserInDB(userName);

            addEventsForLoginRegister(loggedInMedium, userName);
        }
    }

    /**
     * Save the login challenge and user name data
     * @param loginChallenge : Login challenge
     * @param userName : userName
     */
    private void setLoginChallengeAndUserNameData(final String loginChallenge, final String userName) {
        // Writes nothing unless both values are non-empty and remember-me is on. When it does
        // write, the challenge goes into both the login-challenge and the password preference.
        if (loginChallenge != null && !isEmpty(loginChallenge) && userName != null && !isEmpty(userName) && PreferenceManager.getInstance(context).getRememberMe()) {
            PreferenceManager.getInstance(context).setLoginChallenge(loginChallenge);
            PreferenceManager.getInstance(context).setUserName(userName);
            PreferenceManager.getInstance(context).setPassword(loginChallenge);
        }
    }



    /**
     * Sends one AppsFlyersInstance event chosen by medium. Form login and form registration also
     * send a success tracking event. Any other medium value sends nothing.
     */
    private void addEventsForLoginRegister(int loggedInMedium,String userName){

        HashMap<String, Object> eventValues = new HashMap<>();
        switch (loggedInMedium) {
            case ApplicationConstants.LOGGED_IN_VIA_FB:
                eventValues.put("login_method", "fb");
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", eventValues);
                break;
            case ApplicationConstants.REGISTER_VIA_FB:
                eventValues.put("af_registration_method", "fb");
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", eventValues);
                break;
            case ApplicationConstants.LOGGED_IN_VIA_RC:
                eventValues.put("login_method", "form");
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", eventValues);
                String routerTrackingData = NativeUtil.getRegRevampMetaData(context,userName,null , null,null,null,-1,-1);
                NativeUtil.trackEvents(context,"action_succeeded","landingScreen/loginForm/loginButton/loginSuccess","/player/nativelobby.html",routerTrackingData);
                break;
            case ApplicationConstants.REGISTER_VIA_RC:
                eventValues.put("af_registration_method", "form");
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", eventValues);
                String routerTrackingData1 = NativeUtil.getRegRevampMetaData(context,userName,null , null,null,null,-1,-1);
                // The journey type is added as its enum ordinal and only when setJourneyType was
                // called earlier. Otherwise the tracking data goes out without it.
                if (getJourneyType() != null) {
                    routerTrackingData1 = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(routerTrackingData1, "journeyType", getJourneyType().ordinal());
                }
                // getMetadataExtra wraps the tracking data, which already holds the journeyType
                // entry, before it is sent.
                String extraMetaData = MobMandatoryRegMetadata.getMetadataExtra(routerTrackingData1, null); //JourneyType integers are added here

                NativeUtil.trackEvents(context,"action_succeeded","landingScreen/registrationForm/registerButton/registrationSuccess","/player/nativelobby.html",extraMetaData);
                break;
        }
    }

    /**
     * This method save the user in the database to be displayed in the drop down for Auto fill.
     * @param userName : Name of the user
     */
    private void saveUserInDB(final String userName) {
        // Save suggestion in DB
        if (!isEmpty(userName)) {
            // Opens, inserts and closes the autofill database on the calling thread, which is the
            // background thread of the login chain when reached from getUserObservable.
            AutoFillDBManager autoFillDBManager = new AutoFillDBManager(context);
            autoFillDBManager.open();
            autoFillDBManager.insert(userName);
            autoFillDBManager.close();
        }
    }

    /**
     * Sets attribution params, then fires login or register attribution events based on the medium
     * stored in preferences, and finally drops the stored UTM params.
     */
    private void fireUtmEvents(final String userId,final String sessionId,final boolean isAutoLogin){

        Log.i(TAG,"call: fireUtmEvents: " + isAutoLogin);
        // Returning early skips every attribution update, including removing utmParams.
        if (isEmpty(userId))
            return;

        // Set userId and sessionId
        NativeAppAttribution.getInstance(context).setPersistantParam("userId", userId);
        // sessionId and channelId go in as plain params, while userId and connection_type are set
        // as persistent params.
        NativeAppAttribution.getInstance(context).setParam("sessionId", sessionId);
        NativeAppAttribution.getInstance(context).setParam("channelId", "3");
        NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
        // Long.parseLong throws on a non-empty, non-numeric id, which fails the login chain.
        AppsFlyersInstance.getInstance(context).setUserID(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(context).setSessionId(sessionId);
        NativeUtil.setSSID(sessionId);

        Bundle signInData = new Bundle();

        // For an auto login, setUserData did not write the medium, so this is the value kept from
        // an earlier manual login.
        final int loggedInMedium = PreferenceManager.getInstance(context).getLoggedInMedium();
        switch (loggedInMedium) {
            case ApplicationConstants.LOGGED_IN_VIA_FB:
            case ApplicationConstants.LOGGED_IN_VIA_RC:
                // Re-reads the same stored medium to choose between "form" for RC and "fb" for FB.
                if (PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.LOGGED_IN_VIA_RC) {
                    signInData.putString("login_method", "form");
                } else {
                    signInData.putString("login_method", "fb");
                }
                addPushTokenToNAE();
                // A login event goes out only for a manual login. The register branch below sends
                // its event on both paths.
                if(!isAutoLogin) {
                    // The login event is not sent on auto login
                    NativeUtil.sendNAEEvents("login", signInData);
                }
                break;
            case ApplicationConstants.REGISTER_VIA_RC:
            case ApplicationConstants.REGISTER_VIA_FB:
                addPushTokenToNAE();
                boolean isFormSignIn = (PreferenceManager.getInstance(context).getLoggedInMedium() ==  ApplicationConstants.REGISTER_VIA_FB);
                if(isFormSignIn) {
                    signInData.putString("registration_method", "form");
                } else {
                    signInData.putString("registration_method", "fb");
                }
                // Sent without checking isAutoLogin, unlike the login event above.
                NativeUtil.sendNAEEvents("register", signInData);

                FirebaseAnalyticsWrapper.logEventSignUp(isFormSignIn ? "Facebook":"Email" );
                break;
            default:
                break;
        }

        // Runs for every medium, including the default branch, once the events above have been
        // sent.
        NativeAppAttribution.getInstance(context).removeParam("utmParams");

    }

    private void addPushTokenToNAE() {
        // Reads the push registration id from the preferences file named by UnityActivity.TAG in
        // private mode. The empty default means the gcmId param is left untouched.
        SharedPreferences preferences = context.getSharedPreferences(UnityActivity.TAG
                , 0);
        String gcmRegId = preferences.getString("registration_id_2", "");
        if(!isEmpty(gcmRegId)) {
            NativeAppAttribution.getInstance(context).setParam("gcmId", gcmRegId);
        }
    }

    /**
     * This field contains the user name for reg pathC where we generate on the client side.
     * This field will be available on successful login.
     * @param isPathCUnique : Boolean value depicts whether the name generated is auto assigned or user name entered by
     *                      the user.
     * @param newAssignedUserName : Auto generated user name
     */
    private void saveAutoAssignedUserName(final String isPathCUnique, final String newAssignedUserName) {
        // The case-insensitive match means "FALSE" also counts. A null flag does not match, so no
        // database rename happens.
        if("false".equalsIgnoreCase(isPathCUnique)) {
            int loggedInMedium = PreferenceManager.getInstance(context).getLoggedInMedium();
            if (loggedInMedium == ApplicationConstants.REGISTER_VIA_FB || loggedInMedium == ApplicationConstants.REGISTER_VIA_RC) {
                updateUserNameToDB(newAssignedUserName);
            }
        }
        // Runs in every case, so the stored auto-assigned name is overwritten even when the path-C
        // flag is not "false". A null login id is passed straight through.
        PreferenceManager.getInstance(context).setAutoAssignUsername(newAssignedUserName);
    }

    /**
     * This method updated the auto generated user name to database so that for next log in it can be displayed
     * in drop down.
     * @param newAssignedUserName : Auto generated user name
     */
    private void updateUserNameToDB(final String newAssignedUserName) {
        // Renames the autofill row that matches the user name stored in preferences to the newly
        // assigned name.
        AutoFillDBManager autoFillDBManager = new AutoFillDBManager(context);
        autoFillDBManager.open();
        autoFillDBManager.updateUserName(PreferenceManager.getInstance(context).getUserName(), newAssignedUserName);
        autoFillDBManager.close();
    }

    /**
     * Posts a fixed JSON body to the check-login endpoint, blocking on whatever thread subscribes.
     * A non-null body is emitted as-is, and a null one becomes an error with a fixed message.
     */
    private Observable<String> getCheckLoginObservable(){
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {

                Log.d(TAG,"getCheckLoginObservable():");

                JSONObject data = new JSONObject();
                data.put("header","header");
                String url = UrlUtil.mrcUrl + "signup/checkLogin?toJson=true";
                String contentType = "application/json";
                String responseData =
                        NetworkUtils.getInstance(context).postData(url, contentType, data.toString(), true);

                Log.d(TAG,"getCheckLoginObservable(): response: " + responseData);

                if (responseData != null) {
                    // The isDisposed checks stop emissions after the subscriber has gone away, for
                    // example after compositeDisposable.clear.
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onNext(responseData);
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }

                // After onError the RxJava create emitter is already terminated, so this
                // onComplete has no effect on that path.
                observableEmitter.onComplete();
            }
        });
    }

    /**
     * Starts the notifier connection when subscribed. It emits "success" and completes once
     * initNotifierConn returns. Any exception is tracked as a failed notifier connection and
     * passed on as an error.
     */
    private Observable<String> getNotifierObservable(final long userId){

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) {

                try {
                    Log.d(TAG,"getNotifierObservable(): userId: " + userId);
                    // The view records its timing before the connection start time below is
                    // stamped.
                    view.trackDataForApiAndNotifierTimeDiff();
                    ApplicationConstants.edsConnectionStartTime = System.currentTimeMillis();
                    // A new handler replaces any one already held in
                    // NativeUtil.notifierRequestHandler on each login.
                    NativeUtil.notifierRequestHandler = new NotifierRequestHandler();
                    // Passes the shared EdsMessageHandler instance, which delivers zone messages
                    // to the callback registered in getUserObservable, along with the session id
                    // set earlier in the chain.
                    NativeUtil.notifierRequestHandler.initNotifierConn(UrlUtil.edsNotifierUrl, userId, 3, EdsMessageHandler.getInstance(),
                            new ConfigProps(), "8.33", 2, NativeUtil.SSID);
                    observableEmitter.onNext("success");

                    observableEmitter.onComplete();
                } catch (Exception ex) {

                    // Failure is logged, tracked and turned into an error so the login
                    // subscriber's failure consumer runs.
                    Log.e(TAG,"getNotifierObservable(): exception: " + ex.getMessage());

                    String metadata = NativeUtil.getAnalyticsMetadata(context,"",ex.getMessage());
                    NativeUtil.trackEvents(context,"action_failed","splash/login-register/notifierConnection","splash/login-register",metadata);

                    // Do not allow user further if notifier connection is not established.
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(ex);
                }
            }
        });
    }

    /**
     * Fires once after NativeUtil.EDS_NGT_WAIT_THRESHOLD milliseconds on the main thread. With
     * "5000", for example, it fires 5000 ms after login processing reaches this call. A
     * non-numeric threshold throws here, inside the login chain.
     */
    private void startTutorialCountDownTimer(){

        Log.d(TAG,"startTutorialCountDownTimer():");

        // Added to compositeDisposable, so lobbyFailure, sendZoneMessage or clearDisposable
        // clearing it cancels a timer that has not fired yet.
        compositeDisposable.add(Observable.timer(Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        Log.d(TAG,"startTutorialCountDownTimer(): accept(): aLong: " + aLong);

                        // If a zone message already arrived, sendZoneMessage owns the next step
                        // and the timer does nothing.
                        if (!hasRecievedZoneMessage) {
                            waitForMobVerificationPostTimer(System.currentTimeMillis());
                        }
                    }
                }));
    }

    /**
     * Waits for any verification state and then launches the lobby without a tutorial, unless a
     * zone message arrived in the meantime. A state pushed before this point is delivered at once
     * because the subject replays it.
     */
    private void waitForMobVerificationPostTimer(final long timerCompleteTimeStamp) {

        // wait for mob verification and then proceed as mentioned below
        mobVerificationSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RegMobVerificationState>() {
            @Override
            public void accept(RegMobVerificationState aLong) throws Exception {
                // Checked again because a zone message may arrive while verification is still
                // pending.
                if(!hasRecievedZoneMessage) {
                    // Cancels the login chain and any other pending work, and detaches the EDS
                    // callback so a late zone message no longer reaches sendZoneMessage.
                    compositeDisposable.clear();
                    EdsMessageHandler.getInstance().setEdsMessageCallback(null);
                    //No Tutorial message heard from EDS. Add a event to track and show lobby.
                    long threshold = Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD);
                    // The reported wait adds the time spent waiting for verification. With a
                    // threshold of 5000 and a state arriving 2000 ms after the timer fired, it
                    // reports 7000 ms.
                    if(timerCompleteTimeStamp > 0){
                        threshold = threshold + (System.currentTimeMillis()-timerCompleteTimeStamp);
                    }
                    // Completing the subject makes handleRegMobVerificationState ignore later
                    // states and terminates any other subscriber on it.
                    mobVerificationSubject.onComplete();
                    String routerTrackingData = NativeUtil.getAnalyticsMetadata(context,"","tutorial message not received within threshold: "+threshold+ " ms");
                    NativeUtil.trackEvents(context,"action_failed","splash/login-register/tutorialShown","splash/login-register/lobby",routerTrackingData);
                    view.launchLobby(false, false,null,null, false);

                }
            }
        });

    }

    //sync data for subsequent login attempts
    @Override
    public void syncLoginData(String userName, String password, int loggedInMedium) {
        // Runs the non-auto login on a new thread and delivers results on the main thread. The
        // subscription is kept in compositeDisposable so teardown can cancel it.
        compositeDisposable.add(
                getUserObservable(userName, password, loggedInMedium, false)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(lobbySuccess(),lobbyFailure())
        );
    }

    @Override
    public void setConfigABValue(ConfigABValue configABValue) {
        this.configABValue = configABValue;
        // When mobile verification is not mandatory, a NOT_REQUIRED state is pushed at once so the
        // timeout or zone-message branch can continue without the user. A null config pushes
        // nothing.
        if(configABValue!=null && !configABValue.isMobileMandatory()){
            // If the mob mandatory is not enabled then we dont have to wait for user to complete mob verification.
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        }
    }

    @Override
    public void handleRegMobVerificationState(RegMobVerificationState regMobVerificationState) {
        // States arriving after either branch completed the subject are dropped rather than pushed
        // into a terminated subject.
        if(mobVerificationSubject!=null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(regMobVerificationState);
        }
    }

    /**
     * Called as the EDS callback. It marks the zone message as received before waiting, so the
     * timer, and any timeout wait already subscribed, stand aside. It then acts only once a
     * verification state is available.
     */
    @Override
    public void sendZoneMessage(final String start, final String end) {

        Log.d(TAG,"sendZoneMessage(): start: " + start + " end: " + end);

        // Detached first so later EDS messages do not reach this presenter.
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        hasRecievedZoneMessage = true;
        mobVerificationSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RegMobVerificationState>() {
            @Override
            public void accept(RegMobVerificationState aLong) throws Exception {
                EdsMessageHandler.isPostLoginRegister = false;
                // Cancels the pending timer and the login subscription once verification is
                // settled.
                compositeDisposable.clear();

                // The start value affects only this check. When both start and end are empty the
                // lobby opens, and otherwise the tutorial is shown using end.
                if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                    //EDS did not send tutorial start and end. Probably user already either saw or skipped the tutorial
                    //Show lobby
                    launchLobbyObservable().subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                } else {
                    //show tutorial
                    tutorialSubject.onNext(end);
                    launchTutorial(end);
                }
                mobVerificationSubject.onComplete();
            }
        });


    }

    /**
     * This method validates the user field as per the selection of user : Login - Register
     * @param userName : user name
     * @param emailId  : email id
     * @param password : password
     * @param mobileNumber : mobileNumber
     * @param promoCode :  promoCode
     * @param isUserRegistering : registering the user info
     * @param validateFieldOnFocusChange : onFocusChanging is validating or not.
     * @return : returns true if all the field are valid else false.
     */
    @Override
    public boolean isUserFieldsValid(String userName, String emailId, String password, String mobileNumber, String promoCode, boolean isUserRegistering, boolean validateFieldOnFocusChange) {

        // Button-click and focus-change validation differ. A focus change only shows errors and
        // always returns false. A button click shows errors and then returns the real validity for
        // registration or login.
        if (isUserRegistering) {
            if (validateFieldOnFocusChange) {
                showRegistrationErrorForInvalidInputs(userName, emailId, mobileNumber, password, promoCode, false);
                return false;
            } else {
                //Show the errors and after that validate
                showRegistrationErrorForInvalidInputs(userName, emailId, mobileNumber, password, promoCode, true);
                return isValidRegistration(userName, emailId, mobileNumber, password,isPasswordNotMandatoryPath());
            }
        } else {
            if (validateFieldOnFocusChange) {
                showLoginErrorForInvalidInputs(userName, password, false);
                return false;
            } else {
                //Show the errors and after that validate
                showLoginErrorForInvalidInputs(userName, password, true);
                return isValidLogin(userName, password,isPasswordNotMandatoryPath());
            }
        }
    }

    /**
     * True only for the realtime-validation AB paths TEST_PATH_1 and TEST_PATH_3. When true, the
     * later fields pass true as the last showRealtimeError argument instead of false.
     */
    private boolean isRealtimeErrorValidationEnabled(){
        return (configABValue != null &&
                (configABValue.getAnimationValidationABPath()== ConfigABValue.AnimationValidationABPath.TEST_PATH_1
                        || configABValue.getAnimationValidationABPath()== ConfigABValue.AnimationValidationABPath.TEST_PATH_3));
    }

    /**
     * True for PAJBAF paths TEST_PATH_2 and TEST_PATH_5, in which registration skips the password
     * rules and login checks only the single user-input field.
     */
    private boolean isPasswordNotMandatoryPath() {
        return (configABValue != null && (configABValue.getPAJBAFABPath()== ConfigABValue.PAJBAFABPath.TEST_PATH_2 || configABValue.getPAJBAFABPath()== ConfigABValue.PAJBAFABPath.TEST_PATH_5));
    }

    /**
     * True for PAJBAF paths TEST_PATH_1 and TEST_PATH_4, which use the same single-field login
     * rule as the password-not-mandatory paths.
     */
    private boolean isNewPAJLoginScreenShown() {
        return (configABValue != null && (configABValue.getPAJBAFABPath()== ConfigABValue.PAJBAFABPath.TEST_PATH_1 || configABValue.getPAJBAFABPath()== ConfigABValue.PAJBAFABPath.TEST_PATH_4));
    }

    /**
     * Validations for registration. If path B is in effect (isPasswordNotMandatoryPath) then only the aforementioned checks have to be made
     *
     * @param userName    Username entered by the user
     * @param emailId     entered by the user
     * @param mobileNumber entered by the user
     * @param password    entered by the user
     * @return If used is valid
     */
    public boolean isValidRegistration(final String userName, final String emailId, final String mobileNumber, final String password, final boolean isPasswordNotMandatoryPath) {
        // mobileNumber must be non-null. Registration is valid when the email passes
        // EmailValidator and the mobile is exactly 10 characters with no '+' or '-'. The password
        // rule is added unless isPasswordNotMandatoryPath is true.
        boolean validity = true;
        boolean emailValidated = (null != emailId && !emailId.trim().isEmpty() && new EmailValidator().validate(emailId));
        // The mobile result already includes the email result, so validity never needs to check
        // email separately.
        boolean mobileNumberValidated = (mobileNumber.length() == 10 && !mobileNumber.contains("+") && !mobileNumber.contains("-") && emailValidated);
        if (isPasswordNotMandatoryPath) {
            validity = mobileNumberValidated;
        } else {
            // The password needs 6 to 256 characters and no space. For example, "abc12" fails on
            // length and "abc123" passes.
            boolean initialPasswordValidated = (null != password && !password.trim().isEmpty() && !password.contains(" ") && password.matches("^.{6,256}$"));
            validity = initialPasswordValidated && mobileNumberValidated;
        }
        return validity;
    }

    /**
     * Check for user sign up information and update sign up UI for showing errors
     *
     * @param userName    Username entered by the user
     * @param emailId     entered by the user
     * @param mobileNumber entered by the user
     * @param password    entered by the user
     * @param promoCode   entered by the user
     */
    private void showRegistrationErrorForInvalidInputs(final String userName, final String emailId, final String mobileNumber, final String password, final String promoCode, final boolean isRegisterButtonClicked) {

        boolean isRealtimeErrorValidationEnabled = isRealtimeErrorValidationEnabled();

        // On a button click, only the first invalid field gets true as the last argument when
        // realtime validation is off. With an empty email and an empty mobile, for example, the
        // email error passes true and the mobile error passes false.
        if (isRegisterButtonClicked) {
            boolean isFirstInvalidViewFound = false;
            //check for email
            if (TextUtils.isEmpty(emailId)) {
                isFirstInvalidViewFound = true;
                view.showRealtimeError(RummyEnums.ErrorType.EMAIL, context.getResources().getString(R.string.empty_email_txt), isRegisterButtonClicked, true);
            } else if (!(new EmailValidator().validate(emailId))) {
                isFirstInvalidViewFound = true;
                view.showRealtimeError(RummyEnums.ErrorType.EMAIL, context.getResources().getString(R.string.enter_valid_email), isRegisterButtonClicked, true);
            }

            //check for mobile number
            if (mobileNumber.length() != 10) {
                if (TextUtils.isEmpty(mobileNumber)) {
                    if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.empty_mobile), isRegisterButtonClicked, false);
                    }
                    else{
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.empty_mobile), isRegisterButtonClicked, true);
                    }
                }else{
                    if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile), isRegisterButtonClicked, false);
                    }
                    else{
                        view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile), isRegisterButtonClicked, true);
                    }
                }
                isFirstInvalidViewFound = true;

            } else if (mobileNumber.contains(context.getResources().getString(R.string.plus_txt)) || mobileNumber.contains(context.getResources().getString(R.string.minus_txt))) {
                if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                    view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile), isRegisterButtonClicked, false);
                }
                else{
                    view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile), isRegisterButtonClicked, true);
                }
                isFirstInvalidViewFound = true;
            }

            // The password errors are skipped on the password-not-mandatory AB paths, matching
            // isValidRegistration.
            if(!isPasswordNotMandatoryPath()) {
                //check for password
                if (password.isEmpty()) {
                    if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass), isRegisterButtonClicked, false);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass), isRegisterButtonClicked, true);
                    }
                } else if (password.contains(" ")) {
                    if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.password_nospaces), isRegisterButtonClicked, false);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.password_nospaces), isRegisterButtonClicked, true);
                    }
                } else if (!password.matches("^.{6,256}$")) {
                    if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.incorrect_password_length), isRegisterButtonClicked, false);
                    } else {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.incorrect_password_length), isRegisterButtonClicked, true);
                    }
                }
            }

        } else {
            //Validation on focus change while registering

            if (!emailId.isEmpty() && !(new EmailValidator().validate(emailId))) {
                view.showRealtimeError(RummyEnums.ErrorType.EMAIL, context.getResources().getString(R.string.enter_valid_email), isRegisterButtonClicked, true);
            }

            if (!mobileNumber.isEmpty() && mobileNumber.length() != 10) {
                view.showRealtimeError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile), isRegisterButtonClicked, true);
            }

            if(!isPasswordNotMandatoryPath()) {

                if (password.contains(" ")) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.password_nospaces), isRegisterButtonClicked, true);
                } else if (!password.isEmpty() && !password.matches("^.{6,256}$")) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.incorrect_password_length), isRegisterButtonClicked, true);
                }
            }
        }

        //REGISTRATION PROCESS VALIDATION

        //check for promo code
        if (!promoCode.isEmpty() && promoCode.length() != 8) {
            view.showRealtimeError(RummyEnums.ErrorType.INVITE_CODE, context.getResources().getString(R.string.invalid_invite_code), isRegisterButtonClicked, true);
        }
    }

    /**
     * On the single-field AB paths, only the user input is checked, through isValidLoginInputPAJ2.
     * Otherwise the user name must not be only digits or only symbols, must be a valid email if it
     * contains '@', and neither field may contain a space.
     */
    public boolean isValidLogin(final String userName, final String password, final boolean isPasswordNotMandatoryPath){

        boolean validity = false;
        if(isPasswordNotMandatoryPath || isNewPAJLoginScreenShown()) {
            // No need for password validation, only username
            if (!userName.isEmpty() && isValidLoginInputPAJ2(userName))
            {
                validity = true;
            }
        }
        else{
            // matches() tests the whole string, so "12345" fails and "ab12" passes, while "@#$"
            // fails on the symbols-only pattern.
            boolean userNameValidated = !userName.isEmpty() && !userName.matches("[0-9]+") && !userName.matches("[-/@#$%^&_+=()]+");
            // If the user name contains '@', it has to be a valid email
            boolean emailValidated = (userName.indexOf('@') > -1) ? new EmailValidator().validate(userName) : true;
            if(!password.isEmpty() && emailValidated && !password.contains(" ") && !userName.contains(" ")){
                validity = userNameValidated;
            }
        }
        return validity;
    }

    /**
     * True for any non-empty password without a space, with no length limit.
     */
    public boolean isValidPassword(String password) {
        return !password.isEmpty() && !password.contains(" ");
    }

    /**
     * Shows login field errors without returning a result. On the single-field AB paths, it always
     * passes true for both flags, whatever isLoginButtonClicked is.
     */
    private void showLoginErrorForInvalidInputs(final String userName, final String password, final boolean isLoginButtonClicked) {
        boolean isRealtimeErrorValidationEnabled = isRealtimeErrorValidationEnabled();


        if(!isPasswordNotMandatoryPath() && !isNewPAJLoginScreenShown()){
            if (isLoginButtonClicked) {

                boolean isFirstInvalidViewFound = false;
                //Username check
                if (userName.isEmpty()) {
                    isFirstInvalidViewFound = true;
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_username_login), isLoginButtonClicked, true);
                } else if (userName.matches("[0-9]+")) {
                    isFirstInvalidViewFound = true;
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_numbers_username), isLoginButtonClicked, true);
                } else if (userName.matches("[-/@#$%^&_+=()]+")) {
                    isFirstInvalidViewFound = true;
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_chars_username), isLoginButtonClicked, true);
                }

                //Password check
                if (password.isEmpty()) {
                    if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass_login), isLoginButtonClicked, false);
                    }
                    else{
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass_login), isLoginButtonClicked, true);
                    }
                } else if(userName.indexOf('@') > -1 && !(new EmailValidator().validate(userName))) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.invalid_username_pass), isLoginButtonClicked, true);
                } else if (password.contains(" ") || userName.contains(" ")) {

                    if(isFirstInvalidViewFound && !isRealtimeErrorValidationEnabled) {
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.valid_combination), isLoginButtonClicked, false);
                    }
                    else{
                        view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.valid_combination), isLoginButtonClicked, true);
                    }

                }


            } else {
                //In provided section we are checking if User Name contains valid input or not

                //Username check
                if (userName.matches("[0-9]+")) {
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_numbers_username), isLoginButtonClicked, true);

                } else if (userName.matches("[-/@#$%^&_+=()]+")) {
                    view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_chars_username), isLoginButtonClicked, true);
                }

                if(userName.indexOf('@') > -1 && !(new EmailValidator().validate(userName))) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.invalid_username_pass), isLoginButtonClicked, true);
                } else if (password.contains(" ") || userName.contains(" ")) {
                    view.showRealtimeError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.valid_combination), isLoginButtonClicked, true);
                }
            }
        } else {

            if (userName.isEmpty()) {
                view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_login_field_paj2), true, true);
            } else if (!isValidLoginInputPAJ2(userName)) {
                view.showRealtimeError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.invalid_input_login_field_paj2), true, true);
            }


        }

    }

    /*****
     * Login input validation
     * Is valid phone number or Email                              allowed
     * Username has no invalid characters and its length is between 4 to 12 characters allowed
     * Otherwise, all other inputs                                 NOT allowed
     *
     * @param userInput : user input
     ******/
    private boolean isValidLoginInputPAJ2(String userInput) {
        // Accepts a 10-digit mobile, then an email, then a user name of 4 to 12 characters drawn
        // from letters, digits, '.', '_' and '-' with at least one letter. For example, "ab_c"
        // passes, while "1234" (no letter), "abc" (too short) and "john doe" (space) fail.
        Pattern p = Pattern.compile("[^A-Za-z0-9._-]"); // VALID LOGIN CHARACTERS.

        if(isValidMobile(userInput)){
            return true;
        }
        else if(isValidEmail(userInput)){
            return true;
        }
        else
        /****** Checking for valid username *****
         *  Valid characters -  A-Z, a-z, 0-9, _, ., -
         *  No blank space
         *  At least one alphabet
         *  Length between 4 and 12
         ***/
        return !(userInput.contains(" ") || p.matcher(userInput).find() || !(userInput.matches(".*[a-zA-Z]+.*"))
                || !(userInput.matches("^.{4,12}$")));
    }

    /*****
     * Is valid phone number
     ******/
    protected boolean isValidMobile(String userInput) {
        // Digits only and exactly 10 of them, so "9876543210" passes and "+919876543" fails.
        return (userInput.matches("[0-9]+") && userInput.length() == 10);
    }


    /*****
     * Is valid Email Id
     ******/
    protected boolean isValidEmail(String userInput) {
        // Requires an '@' before calling EmailValidator, so text without one is rejected without
        // validation.
        return (userInput.indexOf('@') > -1 && new EmailValidator().validate(userInput));

    }


    /**
     * Detaches the EDS callback and cancels the login and tutorial subscriptions. view and context
     * become null, so methods that use them must not run afterwards.
     */
    @Override
    public void clearDisposable() {
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        compositeDisposable.clear();
        tutorialDisposable.clear();
        view=null;
        context=null;
    }

    /**
     * Reads every autofill user name on the calling thread. A LinkedHashSet drops duplicates while
     * keeping the database order. The register UI still reads the database but does not pass the
     * names to the view.
     */
    @Override
    public void createAdapterData(boolean isRegisterUI){
        Set<String> userNameMap = new LinkedHashSet<>();
        // Get user names from Auto fill database
        AutoFillDBManager autoFillDBManager = new AutoFillDBManager(context);
        autoFillDBManager.open();

        ArrayList<String> usersArray = autoFillDBManager.fetch();
        autoFillDBManager.close();

        // Draining the list from the front preserves the fetched order in the set.
        while (!usersArray.isEmpty()) {
            userNameMap.add(usersArray.remove(0));
        }

        if(!isRegisterUI){
            view.setDataToUserIDField(userNameMap);
        }
    }

    /**
     * Returns true at once when the visitor location dialog was shown. A config value of 1 always
     * runs the location checks. A value of 2 runs them only on the first call, and any other value
     * skips them.
     */
    @Override
    public boolean isValidLocation(boolean isVisitorLocationDialogShown, int configABMockLocationVal) {

        boolean validLocation = false;
        if(isVisitorLocationDialogShown){
            validLocation =  true;
        }
        else if(configABMockLocationVal != 1 && (configABMockLocationVal != 2 || NativeUtil.AskedLoginRegOnce)){
            //For value 2 the location is checked only once
            validLocation =  true;
        }
        else {
            // Set before the checks, so with value 2 a failed first attempt still lets the next
            // call pass without checking.
            NativeUtil.AskedLoginRegOnce = true;
            if(LocationFetchUtils.isMockLocationEnabled()){
                view.showError(RummyEnums.ErrorType.DEFAULT,context.getResources().getString(R.string.mock_location));
                validLocation =  false;
            }
            else if(!LocationFetchUtils.isPrevLocationAvailable()){
                // When no previous location exists, the result stays false in every case. A
                // message or prompt appears only for GPS disabled, missing permission or a tech
                // error.
                if(!LocationFetchUtils.isGPSEnabled()){
                    LocationFetchUtils.displayGPSEnablePrompt();
                    validLocation =  false;
                }
                else if(!LocationFetchUtils.hasGPSPermission()){
                    validLocation =  false;
                    view.showError(RummyEnums.ErrorType.DEFAULT,context.getResources().getString(R.string.location_permission));
                }
                else if(LocationFetchUtils.hasGPSTechError()){
                    validLocation =  false;
                    view.showError(RummyEnums.ErrorType.DEFAULT,context.getResources().getString(R.string.location_techerror));
                }

            }
            else if(LocationFetchUtils.isLatLongToStateInprogress()){
                //LatLong to State in progress so please wait until this is completed
            }
            else{
                validLocation =  true;
            }
        }
        return validLocation;
    }

    @Override
    public void showTutorialOnceLoadedAndConfirmedFromEds() {

        Log.d(TAG,"showTutorialOnceLoadedAndConfirmedFromEds(): ");

        // If sendZoneMessage already pushed an end value, the subject replays it here at once. If
        // launchTutorial has already completed the subject, this subscriber only receives
        // completion.
        tutorialDisposable.add(tutorialSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(getTutorialSubscriber()));
    }

    @Override
    public String getCheckLoginData() {
        // Null until a check-login response has been received.
        return loginData;
    }

    @Override
    public void logout() {
        // Only these login-preference keys and the attribution params are cleared. The autofill
        // database and the in-memory presenter state are left as they are.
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


    /**
     * Does nothing because success leads on through the timer or zone-message branch, not through
     * this consumer.
     */
    private Consumer<String> lobbySuccess(){
        return  new Consumer<String>() {

            @Override
            public void accept(String s) throws Exception {
            }
        };
    }

    /**
     * Cancels pending work and shows the error's own message under the FB error type.
     */
    private Consumer<Throwable> fbFailure(){
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                compositeDisposable.clear();
                view.showError(RummyEnums.ErrorType.FB_ERROR,throwable.getMessage());
            }
        };
    }



    /**
     * Cancels the timer and any pending work, then shows the error message, such as
     * "auto_login_failed" or the localized try-again text.
     */
    private Consumer<Throwable> lobbyFailure(){
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                compositeDisposable.clear();
                view.showError(RummyEnums.ErrorType.CHECK_LOGIN_ERROR,throwable.getMessage());
            }
        };
    }


    /**
     * Builds the metadata and sends the event on a new raw thread, so the caller does not wait for
     * it.
     */
    private void sendAnalyticsForFacebookLoginSuccess(final String facebookEmailId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getAnalyticsMetadata(context, facebookEmailId);
                NewAnalytics.getInstance(context).
                        sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified("facebookloginsuccess", "facebookLogin", metaData, null, null, "/facebookLogin"));
            }
        }).start();

    }


    /**
     * Uses raw types and completes without emitting anything, so its only effect is launching the
     * lobby without a tutorial.
     */
    private Observable launchLobbyObservable(){
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                view.launchLobby(false, false,null,null, false);
                observableEmitter.onComplete();
            }
        });
    }

    private Consumer<String> getTutorialSubscriber(){
        return new Consumer<String>() {
            @Override
            public void accept(String end) throws Exception {
                Log.d(TAG,"getTutorialSubscriber(): end: " + end);
                launchTutorial(end);
            }
        };
    }

    /**
     * Completes the subject before showing the tutorial, so a view subscribing afterwards receives
     * no end value.
     */
    private void launchTutorial(String end){
        tutorialSubject.onComplete();
        view.showTutorial(end);
    }

    public MobMandatoryRegMetadata.JourneyType getJourneyType() {
        return journeyType;
    }

    /**
     * Must be called before a form registration finishes for the journey type to appear in its
     * tracking event.
     */
    public void setJourneyType(MobMandatoryRegMetadata.JourneyType journeyType) {
        this.journeyType = journeyType;
    }

    /**
     * Maps the last login reason code stored in preferences to the step-2 screen type. The
     * combined OTP-and-password codes default to OTP when OTP was filled and to password
     * otherwise. Unknown codes give NULL.
     */
    public RummyEnums.LoginStep2ViewType getLoginStep2ViewTypeEnumVal() {

        RummyEnums.LoginStep2ViewType loginStep2ViewTypeEnum = RummyEnums.LoginStep2ViewType.NULL;

        switch (PreferenceManager.getInstance(context).getLastReasonCodeWhileLogin()) {

            case ApplicationConstants.LOGIN_OTP_ONLY_SCREEN_CODE:
            case ApplicationConstants.LOGIN_OTP_TO_EMAIL_ONLY_SCREEN_CODE:
                loginStep2ViewTypeEnum = RummyEnums.LoginStep2ViewType.OTP;
                break;
            case ApplicationConstants.LOGIN_PASSWORD_ONLY_SCREEN_CODE:
            case ApplicationConstants.LOGIN_TWO_FA_SCREEN_CODE:
                loginStep2ViewTypeEnum = RummyEnums.LoginStep2ViewType.PASSWORD;
                break;
            case ApplicationConstants.LOGIN_OTP_WITH_PASSWORD_SCREEN_CODE:
            case ApplicationConstants.LOGIN_OTP_TO_EMAIL_ONLY_WITH_PASSWORD_SCREEN_CODE:
                loginStep2ViewTypeEnum = (PreferenceManager.getInstance(context).isOtpFilledWhileLogin() ? RummyEnums.LoginStep2ViewType.OTP_PASSWORD_OTP_DEFAULT : RummyEnums.LoginStep2ViewType.OTP_PASSWORD_PASSWORD_DEFAULT);
                break;
            default:
                break;
        }

        return loginStep2ViewTypeEnum;
    }

    public RummyEnums.UserInputType getUserInputTypeEnumVal() {
        // The stored input type is used as an index into UserInputType.values(), so it must be a
        // valid ordinal.
        return  RummyEnums.UserInputType.values()[PreferenceManager.getInstance(context).getLastInputTypeWhileLogin()];
    }

    @Override
    public void completeSocialRegistration(String email, String facebookId) {
        // Passes the Facebook id as the login challenge and an empty password. setUserData
        // therefore stores no credentials, and setLoginChallengeAndUserNameData stores the id when
        // remember-me is on.
        getUserObservable(email, facebookId, "", ApplicationConstants.REGISTER_VIA_FB)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is added as soon as the subscription starts, so clearing
                        // compositeDisposable can cancel this registration.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(String responseEntity) {


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Shows a fixed message and ignores the error's own text. Unlike
                        // lobbyFailure, it does not clear compositeDisposable.
                        view.showError(RummyEnums.ErrorType.FB_ERROR,"Something went wrong. Please try again");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
