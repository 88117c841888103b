/*
 * Drives the onboarding screen's sign-in and sign-up flows and reports results to the view. Each
 * flow builds a JSON payload, posts it from inside an Observable on a new thread, parses the reply
 * with Gson and turns a failed reply into a Throwable whose message is the error code and whose
 * cause carries the server text. A successful authentication continues into getUserObservable,
 * which calls checkLogin, stores session data, fires attribution events and opens the notifier
 * connection. A zone message or a timeout then chooses between tutorial and lobby, coordinated by
 * two BehaviorSubjects and two flags; clearDisposable detaches view and context.
 */
package welrilor.src.bralanor.presenters;

import AutoFill.AutoFillDBManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.RegMobVerificationState;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.truecaller.android.sdk.TrueProfile;

import bralanor.AppsFlyer.AppsFlyersInstance;
import bralanor.PGAnalytics.FirebaseAnalyticsWrapper;
import bralanor.domain.paj3.AuthenticateResponseEntity;
import bralanor.domain.paj3.GetOtpDataEntity;
import bralanor.domain.paj3.GetOtpResponseEntity;
import bralanor.domain.paj3.GetTrueCallerResponseEntity;
import bralanor.network.NetworkManager;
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

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

import welrilor.src.bralanor.contracts.OnboardingContract;
import welrilor.src.bralanor.models.LoginResponseEntity;

/**
 * Acts as the onboarding presenter, receives notifier zone messages through the EDS callback in
 * sendZoneMessage, and is registered with OTPRepository so auto-read OTPs arrive in onOtpReceived.
 */
public class OnboardingPresenter implements OnboardingContract.Presenter,
        EdsMessageHandler.EDSMessageCallback, OTPSubscriber {

    public final String TAG = OnboardingPresenter.class.getSimpleName();
    /**
     * These codes are passed as verificationType to handleOnBoardingError, which picks the error type from
     * them.
     */
    private final int OTP_VERIFICATION = 2;
    /**
     * getOtpSocial passes the literal 1, which equals this value, so its errors show as MOBILE
     * errors too.
     */
    private final int MOBILE_VERIFICATION = 1;
    private final int TRUECALLER_VERIFICATION = 3;
    /**
     * Set in the constructor and set to null by clearDisposable; the two getOtp observables copy
     * it into a local and skip startAnalyticsService when it is null.
     */
    private OnboardingContract.View view;
    private Context context;
    /**
     * Holds the subscriptions of the onboarding flows and the tutorial timer; it is cleared on any
     * onboarding or social error, when the zone message is handled, on the timeout path and in
     * clearDisposable, and each clear cancels whatever request or timer is still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Raw checkLogin JSON from the last reply, kept here and also written to preferences.
     */
    private String loginData;
    /**
     * Set by sendZoneMessage; once true, the timer callback and
     * handleMobileVerificationNotRequired do nothing, so the zone message path decides what
     * follows login.
     */
    private boolean hasRecievedZoneMessage = false;
    private long timeStarted = 0;
    /**
     * Replays its latest state to late subscribers and is seeded with NOT_REQUIRED, so the
     * subscriber in sendZoneMessage runs at once even if no state was ever pushed. It is completed
     * after the zone message is handled or on the timeout path, after which
     * handleRegMobVerificationState drops new states.
     */
    private final BehaviorSubject<RegMobVerificationState> mobVerificationSubject;
    /**
     * Keeps the lobby from being launched twice by the zone message path and the timeout path;
     * only clearDisposable resets it.
     */
    private boolean startedLobbyLoad = false;
    /**
     * Carries the end value of a zone message to the tutorial subscriber; because it is a
     * BehaviorSubject, a view that subscribes after the message arrived still receives the value.
     */
    private final BehaviorSubject<String> tutorialSubject;
    /**
     * Kept apart from compositeDisposable so the clears on zone message, error and timeout do not
     * cancel the tutorial subscription; only clearDisposable clears it.
     */
    private CompositeDisposable tutorialDisposable;
    /**
     * Read by getJourneyType; when non-null its ordinal is added to the registration success
     * event.
     */
    private MobMandatoryRegMetadata.JourneyType journeyType;

    /**
     * Registers with OTPRepository at construction, so auto-read OTPs reach onOtpReceived from the
     * start, and seeds the verification state with NOT_REQUIRED.
     */
    public OnboardingPresenter(OnboardingContract.View view, Context context) {
        this.view = view;
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        mobVerificationSubject = BehaviorSubject.create();
        tutorialSubject = BehaviorSubject.create();
        tutorialDisposable = new CompositeDisposable();
        OTPRepository.getInstance().subscribe(this);
        mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
    }

    /**
     * Removes the session cookie and cleans up the network manager.
     */
    private void resetPreviousSession() {
        NetworkUtils.getInstance(context).removeSessionCookie();
        NetworkManager.getInstance(context, false).cleanup();
    }

    /**
     * Sends the Truecaller profile to tcAuthenticate, then runs checkLogin through
     * getUserObservable with the phone number as user name and the reply's challenge as login
     * challenge. The medium follows the reply: LOGGED_IN_VIA_RC when isLogin is true,
     * REGISTER_VIA_RC otherwise. Failures from the request, the mapping or checkLogin all reach
     * registrationErrorPAJ2 with TRUECALLER_VERIFICATION, which shows a fixed message.
     */
    @Override
    public void onBoardUserViaTC(TrueProfile trueProfile) {
        // One-element array so the flatMap lambda can record whether the reply marked an existing
        // user.
        final boolean[] isUserRegistered = {false};
        compositeDisposable.add(getOnboardingObservableFalconV3APIForTrueCaller(
                trueProfile.payload, trueProfile.signature, trueProfile.signatureAlgorithm)
                .flatMap((Function<GetTrueCallerResponseEntity, ObservableSource<String>>) entity -> {
                    try {
                        String challenge = entity.getChallenge();
                        isUserRegistered[0] = entity.isLogin();
                        if (isUserRegistered[0]) {
                            return getUserObservable(trueProfile.phoneNumber, challenge, "", ApplicationConstants.LOGGED_IN_VIA_RC);
                        }
                        return getUserObservable(trueProfile.phoneNumber, challenge, "", ApplicationConstants.REGISTER_VIA_RC);
                    } catch (Exception e) {
                        Log.d(TAG, "registerUserViaTrueCaller() : " + e.getMessage());
                        return Observable.error(new Throwable("We are facing some issues, please try different method"));
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationSuccess(),
                        registrationErrorPAJ2(isUserRegistered[0], TRUECALLER_VERIFICATION)));
    }

    /**
     * Initiate the onboarding process for the user.
     * Sends the phone number to get an OTP and starts the mobile verification flow with the returned transaction id.
     *
     * @param mobile     the user's phone number
     * @param myReferral the referral code
     */
    @Override
    public void registerUser(final String mobile, final String myReferral) {
        getOnboardingObservableFalconV3API(mobile, myReferral)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetOtpDataEntity>() {
                    // The Disposable is added here rather than at subscribe, so a later
                    // compositeDisposable.clear cancels this request as well.
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(GetOtpDataEntity getOtpDataEntity) {
                        if (getOtpDataEntity != null) {
                            Long transactionId;
                            // An existing user is identified by transactionId and a new user by
                            // otpTransactionId. Example: isLogin true with transactionId 42 starts
                            // the verification flow with 42, whatever otpTransactionId holds.
                            if (getOtpDataEntity.isLogin()) {
                                transactionId = getOtpDataEntity.getTransactionId();
                            } else {
                                transactionId = getOtpDataEntity.getOtpTransactionId();
                            }
                            view.startMobVerificationFlow(mobile, false, getOtpDataEntity.isLogin(),
                                    getOtpDataEntity.getUniqueIdentifier(), getOtpDataEntity.getReasonCode(),
                                    getOtpDataEntity.getChallenge(), transactionId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Shown as a MOBILE error; when the server sent a message it is the cause
                        // and is shown instead of the error code.
                        handleOnBoardingError(throwable, MOBILE_VERIFICATION);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Works like registerUser but posts email, mobile and the given transaction id, sent as
     * challenge, to the social getOtp endpoint.
     */
    @Override
    public void getOtpSocial(final String mail, final String mobile, String myReferral, String transactionId) {
        getOtpSocialObservableV3API(mail, mobile, myReferral, transactionId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetOtpDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(GetOtpDataEntity getOtpDataEntity) {
                        if (getOtpDataEntity != null) {
                            // Chooses transactionId for an existing user and otpTransactionId
                            // otherwise, the same rule as registerUser.
                            if (getOtpDataEntity.isLogin()) {
                                view.startMobVerificationFlow(mobile, false, getOtpDataEntity.isLogin(),
                                        getOtpDataEntity.getUniqueIdentifier(), getOtpDataEntity.getReasonCode(),
                                        getOtpDataEntity.getChallenge(), getOtpDataEntity.getTransactionId());
                            } else {
                                view.startMobVerificationFlow(mobile, false, getOtpDataEntity.isLogin(),
                                        getOtpDataEntity.getUniqueIdentifier(), getOtpDataEntity.getReasonCode(),
                                        getOtpDataEntity.getChallenge(), getOtpDataEntity.getOtpTransactionId());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        handleOnBoardingError(throwable, 1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Posts the OTP to authenticate and on success continues into checkLogin via
     * getUserObservable, all as one subscription in compositeDisposable. Errors from either step
     * reach registrationErrorPAJ2 with isLogin, so analytics record login_failed or
     * registration_failed and the view shows an OTP error.
     */
    @Override
    public void authenticateOtp(final String mobile, String otp, boolean isSocial, final boolean isLogin, String uniqueIdentifier, Long reasonCode, final String challenge) {

        compositeDisposable.add(getAuthenticateObservableFalconV3API(mobile, otp, false, isLogin, uniqueIdentifier, reasonCode, challenge)
                .flatMap(new Function<AuthenticateResponseEntity, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(AuthenticateResponseEntity userData) throws Exception {
                        // A login reply carries the challenge at the top level and a registration
                        // reply inside data; a registration reply without data throws here, and
                        // flatMap turns that into an error for the error consumer.
                        String loginChallenge;
                        if (isLogin) {
                            loginChallenge = userData.getChallenge();
                        } else {
                            loginChallenge = userData.getData().getChallenge();
                        }
                        // The medium decides which events setUserData and fireUtmEvents fire
                        // later: LOGGED_IN_VIA_RC for a login, REGISTER_VIA_RC for a registration.
                        if (isLogin) {
                            return getUserObservable(mobile, loginChallenge, "", ApplicationConstants.LOGGED_IN_VIA_RC);
                        } else {
                            return getUserObservable(mobile, loginChallenge, "", ApplicationConstants.REGISTER_VIA_RC);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationSuccess(), registrationErrorPAJ2(isLogin, OTP_VERIFICATION))
        );
    }

    /**
     * Posts the social registration with the OTP and on success hands the challenge from data to
     * the view instead of going on to checkLogin; completeSocialRegistration is the method that
     * finishes with checkLogin using such a challenge.
     */
    @Override
    public void authenticateOtpSocial(String mail, final String mobile, String otp, String uniqueIdentifier) {
        getAuthenticateSocialObservableFalconV3API(mail, mobile, otp, uniqueIdentifier)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthenticateResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(AuthenticateResponseEntity userData) {
                        if (userData != null) {
                            String socialChallenge = userData.getData().getChallenge();
                            String action = "registration";
                            String actionId = "registration";
                            // A new Throwable with no message is passed as the error argument of
                            // this success event.
                            view.sendAnalytics(action, actionId, new Throwable());

                            view.onSocialMobileVerified(mobile, socialChallenge);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The view sees a social error only when both the code and the cause
                        // message are present; either way all subscriptions are cleared.
                        handleSocialError(throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Runs checkLogin and the post-login setup as a form registration, storing socialChallenge as
     * login challenge. onNext does nothing; what follows is driven by the zone message or the
     * timeout set up inside getUserObservable.
     */
    @Override
    public void completeSocialRegistration(final String mobile, String socialChallenge) {
        getUserObservable(mobile, socialChallenge, "", ApplicationConstants.REGISTER_VIA_RC)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(String entity) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        handleOnBoardingError(throwable, MOBILE_VERIFICATION);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Complete user registration using True Caller token
     */
    private Observable<GetTrueCallerResponseEntity> getOnboardingObservableFalconV3APIForTrueCaller(String payload, String signature, String signatureAlgo) {
        // Runs the blocking request on subscription, on the thread chosen by subscribeOn. A reply
        // with success false becomes an error whose message is the error code and whose cause is
        // the server message, or a fixed message when the server sent none. A null reply or any
        // parse exception also ends in the fixed message.
        return Observable.create(observableEmitter -> {
            String url = UrlUtil.mrcUrl + "api/fl/auth/v3/tcAuthenticate";
            String payloadString = buildAPIPayloadForTrueCallerReg(payload, signature, signatureAlgo);
            String response = NetworkUtils.getInstance(context).postData(url, "application/json", payloadString, true);
            Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller(): response: " + response);
            try {
                if (response != null) {
                    // Called on the background thread for every non-null reply, whether it reports
                    // success or not.
                    view.startAnalyticsService();
                    Gson gson = new Gson();
                    GetTrueCallerResponseEntity tcResponseEntity = gson.fromJson(response, GetTrueCallerResponseEntity.class);
                    if (!tcResponseEntity.getSuccess()) {
                        // Errors are emitted only while a subscriber is still attached; after
                        // disposal the reply is dropped.
                        if (!observableEmitter.isDisposed()) {
                            String errorCode = String.valueOf(tcResponseEntity.getErrorCode());
                            if (tcResponseEntity.getErrorMessage() != null) {
                                observableEmitter.onError(new Throwable(errorCode, new Throwable(tcResponseEntity.getErrorMessage())));
                            } else {
                                Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller() : response.getErrorMessage() = null");
                                observableEmitter.onError(new Throwable("We are facing some issues, please try different method"));
                            }
                        }
                    } else {
                        observableEmitter.onNext(tcResponseEntity);
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller() : response = null");
                        observableEmitter.onError(new Throwable("We are facing some issues, please try different method"));
                    }
                }

            } catch (Exception ex) {
                if (!observableEmitter.isDisposed()) {
                    Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller() : " + ex.getMessage());
                    observableEmitter.onError(new Throwable("We are facing some issues, please try different method"));
                }
            }
        });
    }

    /**
     * Sends the phone number to get an OTP and emits the returned OTP data.
     */
    private Observable<GetOtpDataEntity> getOnboardingObservableFalconV3API(final String mobile, final String myReferral) {
        // Unlike the authenticate observables, this copies view into a local and skips
        // startAnalyticsService when the presenter was cleared while the request was running.
        return Observable.create(new ObservableOnSubscribe<GetOtpDataEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GetOtpDataEntity> observableEmitter) throws Exception {
                String url = UrlUtil.mrcUrl + "api/fl/auth/v3/getOtp";
                String payload = buildStep1APIPayload(mobile, myReferral);
                String response = NetworkUtils.getInstance(context).postData(url, "application/json", payload, true);
                Log.d(TAG, "getRegistrationObservable(): response: " + response);
                if (response != null) {
                    OnboardingContract.View currentView = view;
                    if (currentView != null) {
                        currentView.startAnalyticsService();
                    }
                    Gson gson = new Gson();
                    GetOtpResponseEntity otpResponse = gson.fromJson(response, GetOtpResponseEntity.class);
                    // Gson leaves fields missing from the reply at their defaults; a reply that is
                    // not valid JSON throws out of subscribe, and Observable.create turns that
                    // into an error carrying the parser's message.
                    if (!otpResponse.getSuccess()) {
                        if (!observableEmitter.isDisposed()) {
                            String errorCode = String.valueOf(otpResponse.getErrorCode());
                            if (otpResponse.getErrorMessage() != null) {
                                // Example: errorCode 101 with message "Invalid OTP" yields a
                                // Throwable whose getMessage is "101" and whose cause message is
                                // "Invalid OTP"; handleOnBoardingError then shows "Invalid OTP".
                                observableEmitter.onError(new Throwable(errorCode, new Throwable(otpResponse.getErrorMessage())));
                            } else {
                                observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }
                        }
                    } else {
                        // Only data is passed on and onComplete is never called; the observers
                        // here act on onNext and onError alone.
                        observableEmitter.onNext(otpResponse.getData());
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * Sends the email and phone number of a social sign up to get an OTP and emits the returned OTP data.
     */
    private Observable<GetOtpDataEntity> getOtpSocialObservableV3API(final String mail, final String mobile, final String myReferral, final String transactionId) {
        // Mirrors getOnboardingObservableFalconV3API with the social endpoint and payload,
        // including the null check on view before startAnalyticsService.
        return Observable.create(new ObservableOnSubscribe<GetOtpDataEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GetOtpDataEntity> observableEmitter) throws Exception {
                String url = UrlUtil.mrcUrl + "api/fl/auth/v3/social/getOtp";
                String payload = buildStep1SocialAPIPayload(mail, mobile, myReferral, transactionId);
                String response = NetworkUtils.getInstance(context).postData(url, "application/json", payload, true);
                Log.d(TAG, "getSocialStep1Observable(): response: " + response);
                if (response != null) {
                    OnboardingContract.View currentView = view;
                    if (currentView != null) {
                        currentView.startAnalyticsService();
                    }
                    Gson gson = new Gson();
                    GetOtpResponseEntity otpResponse = gson.fromJson(response, GetOtpResponseEntity.class);
                    if (!otpResponse.getSuccess()) {
                        if (!observableEmitter.isDisposed()) {
                            String errorCode = String.valueOf(otpResponse.getErrorCode());
                            if (otpResponse.getErrorMessage() != null) {
                                observableEmitter.onError(new Throwable(errorCode, new Throwable(otpResponse.getErrorMessage())));
                            } else {
                                observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }
                        }
                    } else {
                        observableEmitter.onNext(otpResponse.getData());
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * Emits the whole reply rather than only data, because a login reply carries its challenge at
     * the top level, which authenticateOtp reads.
     */
    private Observable<AuthenticateResponseEntity> getAuthenticateObservableFalconV3API(final String mobile, final String otp, final boolean isSocial, final boolean isLogin, final String uniqueIdentifier, final Long reasonCode, final String challenge) {
        return Observable.create(new ObservableOnSubscribe<AuthenticateResponseEntity>() {
            @Override
            public void subscribe(ObservableEmitter<AuthenticateResponseEntity> observableEmitter) throws Exception {
                String url = UrlUtil.mrcUrl + "api/fl/auth/v3/authenticate";
                String payload = buildStep2APIPayload(mobile, otp, isLogin, uniqueIdentifier, reasonCode, challenge);
                String response = NetworkUtils.getInstance(context).postData(url, "application/json", payload, true);
                Log.d(TAG, "getAuthenticateObservableFalconV3API(): response: " + response);
                if (response != null) {
                    view.startAnalyticsService();
                    Gson gson = new Gson();
                    AuthenticateResponseEntity otpResponse = gson.fromJson(response, AuthenticateResponseEntity.class);
                    if (!otpResponse.getSuccess()) {
                        if (!observableEmitter.isDisposed()) {
                            String errorCode = String.valueOf(otpResponse.getErrorCode());
                            if (otpResponse.getErrorMessage() != null) {
                                observableEmitter.onError(new Throwable(errorCode, new Throwable(otpResponse.getErrorMessage())));
                            } else {
                                observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }
                        }
                    } else {
                        observableEmitter.onNext(otpResponse);
                    }
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
            }
        });
    }

    /**
     * Posts to the social register endpoint; parsing and error mapping match the non-social
     * authenticate call, and the whole reply is emitted.
     */
    private Observable<AuthenticateResponseEntity> getAuthenticateSocialObservableFalconV3API(final String mail, final String mobile, final String otp, final String uniqueIdentifier) {
        return Observable.create(new ObservableOnSubscribe<AuthenticateResponseEntity>() {
            @Override
            public void subscribe(ObservableEmitter<AuthenticateResponseEntity> observableEmitter) throws Exception {
                String url = UrlUtil.mrcUrl + "api/fl/auth/v3/social/register";
                String payload = buildStep2SocialAPIPayload(mail, mobile, otp, uniqueIdentifier);
                String response = NetworkUtils.getInstance(context).postData(url, "application/json", payload, true);
                Log.d(TAG, "getAuthenticateSocialObservableFalconV3API(): response: " + response);
                if (response != null) {
                    view.startAnalyticsService();
                    Gson gson = new Gson();
                    AuthenticateResponseEntity otpResponse = gson.fromJson(response, AuthenticateResponseEntity.class);
                    if (!otpResponse.getSuccess()) {
                        if (!observableEmitter.isDisposed()) {
                            String errorCode = String.valueOf(otpResponse.getErrorCode());
                            if (otpResponse.getErrorMessage() != null) {
                                observableEmitter.onError(new Throwable(errorCode, new Throwable(otpResponse.getErrorMessage())));
                            } else {
                                observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }
                        }
                    } else {
                        observableEmitter.onNext(otpResponse);
                    }
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
            }
        });
    }


    /**
     * Pushes the mobile verification state for the regmob tutorial, unless that stream has completed.
     *
     * @param regMobVerificationState the mobile verification state for regmob tutorial.
     */
    @Override
    public void handleRegMobVerificationState(RegMobVerificationState regMobVerificationState) {
        if (mobVerificationSubject != null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(regMobVerificationState);
        }
    }

    private Consumer<String> lobbySuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        };
    }

    /**
     * Consumer for a successful login or registration.
     */
    private Consumer<String> registrationSuccess() {
        // Runs with the notifier's success value at the end of a login or registration chain and
        // replaces the referral code taken from UTM params with an empty string.
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                NativeUtil.setBafRefCodeFromUTMParams("");
            }
        };
    }

    /**
     * Consumer for errors during login or registration.
     */
    private Consumer<Throwable> registrationErrorPAJ2(final boolean isLogin, final int verificationType) {
        // Sends an action_failed analytics event with login_failed when isLogin is true or
        // registration_failed otherwise, passing the throwable, then shows the error and clears
        // every subscription.
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String action;
                String actionId;
                if (!isLogin) {
                    action = "action_failed";
                    actionId = "registration_failed";
                } else {
                    action = "action_failed";
                    actionId = "login_failed";
                }
                view.sendAnalytics(action, actionId, throwable);
                handleOnBoardingError(throwable, verificationType);
            }
        };
    }

    /**
     * Manages the errors as per the given throwable.
     */
    private void handleOnBoardingError(Throwable throwable, int verificationType) {
        // Picks the error type from verificationType: 1 gives MOBILE, 3 gives TRUECALLER, any
        // other value OTP. The cause message is shown when both it and the message exist,
        // otherwise the message; a throwable without a message shows nothing. Example: new
        // Throwable("101", new Throwable("Invalid OTP")) shows "Invalid OTP".
        String errorMessage;
        RummyEnums.ErrorType onErrorType;
        if (verificationType == MOBILE_VERIFICATION) {
            onErrorType = RummyEnums.ErrorType.MOBILE;
        } else if (verificationType == TRUECALLER_VERIFICATION) {
            onErrorType = RummyEnums.ErrorType.TRUECALLER;
            // The received error is replaced, so for Truecaller the view always shows this fixed
            // text, whatever the server sent.
            throwable = new Throwable("We are facing some issues, please try different method");
        } else {
            onErrorType = RummyEnums.ErrorType.OTP;
        }
        if (throwable != null && throwable.getMessage() != null && throwable.getCause() != null && throwable.getCause().getMessage() != null) {
            errorMessage = throwable.getCause().getMessage();
            view.showError(onErrorType, errorMessage);
        } else if (throwable != null && throwable.getMessage() != null) {
            errorMessage = throwable.getMessage();
            view.showError(onErrorType, errorMessage);
        }
        // Runs even when nothing was shown, cancelling every running flow including the tutorial
        // timer.
        compositeDisposable.clear();
    }

    private void handleSocialError(Throwable throwable) {
        String errorMessage;
        String errorCause;
        // The message holds the error code and the cause holds the server text; both go to the
        // view separately.
        if (throwable != null && throwable.getMessage() != null
                && throwable.getCause() != null && throwable.getCause().getMessage() != null) {
            errorMessage = throwable.getMessage();
            errorCause = throwable.getCause().getMessage();
            view.showSocialError(errorMessage, errorCause);
        }
        compositeDisposable.clear();
    }

    /**
     * Stores the login challenge and user name, then delegates to {@link #getUserObservable(String, String, int, boolean)}
     */
    Observable<String> getUserObservable(final String userName, final String loginChallenge, final String password, final int loggedInMedium) {
        // The challenge is stored before the checkLogin request starts, so it stays saved even if
        // checkLogin later fails; the empty password is passed on to setUserData.
        setLoginChallengeAndUserNameData(loginChallenge, userName);
        return getUserObservable(userName, password, loggedInMedium, false);
    }

    private void setLoginChallengeAndUserNameData(final String loginChallenge, final String userName) {
        // Nothing is stored unless both values are non-empty and remember me is set; the challenge
        // is then written as login challenge and also as password.
        if(loginChallenge!=null && !TextUtils.isEmpty(loginChallenge) && userName!=null && !TextUtils.isEmpty(userName)){
            if(PreferenceManager.getInstance(context).getRememberMe()){
                PreferenceManager.getInstance(context).setLoginChallenge(loginChallenge);
                PreferenceManager.getInstance(context).setUserName(userName);
                PreferenceManager.getInstance(context).setPassword(loginChallenge);
            }
        }
    }


    /**
     * Get the observable for the API : POST /signup/checkLogin?toJson=true<br>
     * #a) Calls the above api with a POST Request.<br>
     * #b) Fetches the response and sets : <br>
     * - User data in global variables<br>
     * - Store all the required data in SharedPreference using {@link PreferenceManager} to fetch
     * the data from any point in App.<br>
     * - Fire the required events to App-Flyer and FireBase.
     */
    Observable<String> getUserObservable(final String userName, final String password, final int loggedInMedium, final boolean isAutoLogin) {
        // Runs as soon as the observable is built, before any request is made.
        view.startAnalyticsService();

        // The checkLogin reply drives all post-login setup below, and the chain then switches to
        // the notifier observable, whose success string is what subscribers receive.
        return getCheckLoginObservable()
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String checkLoginResponse) throws Exception {
                        // Uses the user name stored in preferences, which
                        // setLoginChallengeAndUserNameData may have just written.
                        FirebaseCrashlytics.getInstance().setUserId(PreferenceManager.getInstance(context).getUserName());
                        Log.d(TAG, "getUserObservable(): userName: " + userName + " loggedInMedium: " + loggedInMedium + " isAutoLogin: " + isAutoLogin);
                        // The raw reply is saved before it is parsed, so it is kept even when the
                        // user turns out not to be logged in.
                        loginData = checkLoginResponse;
                        PreferenceManager.getInstance(context).setCheckLoginData(loginData);
                        Gson gson = new Gson();
                        LoginResponseEntity loginResponse = gson.fromJson(checkLoginResponse, LoginResponseEntity.class);
                        // A not-logged-in reply ends the chain: medium -1 yields the message
                        // auto_login_failed, any other medium the localized retry message.
                        if (!loginResponse.isLoggedIn()) {
                            if (loggedInMedium == -1) {
                                Log.d("TAG", "getUserObservable() : auto_login_failed");
                                return Observable.error(new Throwable("auto_login_failed"));
                            }
                            Log.d("TAG", "getUserObservable() : auto_login_failed because loggedInMedium = " + loggedInMedium);
                            return Observable.error(new Throwable(context.getString(R.string.try_again_message)));
                        }
                        // Order matters: setUserData writes the logged-in medium that
                        // fireUtmEvents and saveAutoAssignedUserName read back from preferences
                        // right after.
                        setDataForReverie(loginResponse.getUserID(), loginResponse.getMobile(), loginResponse.getIsCashPlayer(), loginResponse.getSessionId());
                        setUserData(userName, password, loggedInMedium, isAutoLogin);
                        NativeUtil.getInstance().getMinWithdrawalAmount(context, loginResponse.getUserID());
                        fireUtmEvents(loginResponse.getUserID(), loginResponse.getSessionId(), isAutoLogin);
                        AppsFlyersInstance.getInstance(context).setSessionId(loginResponse.getSessionId());
                        NativeUtil.setSSID(loginResponse.getSessionId());
                        saveAutoAssignedUserName(loginResponse.getPathCUnique(), loginResponse.getLoginId());
                        // Registers for notifier messages before the notifier connection opens and
                        // starts the timer that launches the lobby if no zone message comes in
                        // time.
                        EdsMessageHandler.getInstance().setEdsMessageCallback(OnboardingPresenter.this);
                        startTutorialCountDownTimer();
                        // Long.valueOf throws on a missing or non-numeric user id, and flatMap
                        // turns that into an error of the whole chain.
                        return getNotifierObservable(Long.valueOf(loginResponse.getUserID()));
                    }
                });
    }

    /**
     * When the reply's pathCUnique flag is the string false and the stored medium is
     * REGISTER_VIA_FB or REGISTER_VIA_RC, the autofill entry for the saved user name is renamed to
     * the login id. The login id is stored as auto-assigned user name in every case.
     */
    private void saveAutoAssignedUserName(String fromPathCUnique, String loginId){
        if ("false".equalsIgnoreCase(fromPathCUnique)) {
            int loginMedium = PreferenceManager.getInstance(context).getLoggedInMedium();
            if (loginMedium == ApplicationConstants.REGISTER_VIA_FB || loginMedium == ApplicationConstants.REGISTER_VIA_RC) {
                updateUserNameToDB(loginId);
            }
        }
        PreferenceManager.getInstance(context).setAutoAssignUsername(loginId);
    }

    private void sendAnalyticsForFacebookLoginSuccess(final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getAnalyticsMetadata(context, message);
                String analyticsData = NewAnalytics.getInstance(context)
                        .getStringifyJsonModified(
                                "facebookloginsuccess",
                                "facebookLogin",
                                metaData, null, null, "/facebookLogin");
                NewAnalytics.getInstance(context).sendNewAnalytics(analyticsData);
            }
        }).start();
    }

    /**
     * Waits EDS_NGT_WAIT_THRESHOLD milliseconds, a string parsed here, and launches the lobby if
     * no zone message came by then. The timer lives in compositeDisposable, so a zone message, an
     * error or clearDisposable cancels it.
     */
    private void startTutorialCountDownTimer() {
        Log.d(TAG, "startTutorialCountDownTimer():");
        compositeDisposable.add(Observable.timer(Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d(TAG, "startTutorialCountDownTimer(): accept(): aLong: " + aLong);
                        if(!hasRecievedZoneMessage){
                            // Passes the moment the timer fired, so
                            // handleMobileVerificationNotRequired can add any delay until it runs
                            // to the wait it reports.
                            handleMobileVerificationNotRequired(System.currentTimeMillis());
                        }
                    }
                }));
    }


    /**
     * Get the observable for checkLogin from following API: POST /signup/checkLogin?toJson=true
     */
    private Observable<String> getCheckLoginObservable() {
        // Emits the raw checkLogin reply for getUserObservable to parse; a null reply becomes the
        // generic error.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                Log.d(TAG, "getCheckLoginObservable():");
                String url = UrlUtil.mrcUrl + "signup/checkLogin?toJson=true";
                JSONObject paramsObject = new JSONObject();
                paramsObject.put("header", "header");
                String response = NetworkUtils.getInstance(context).postData(url, "application/json", paramsObject.toString(), true);
                Log.d(TAG, "getCheckLoginObservable(): response: " + response);
                if (response != null) {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onNext(response);
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        Log.d(TAG, "getCheckLoginObservable() : response = null");
                        observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
                // An onComplete after onError is ignored by the emitter, so each subscriber gets
                // one terminal event.
                observableEmitter.onComplete();
            }
        });
    }

    /**
     * Set user data to Reverie SDK
     *
     * @param userId user id
     * @param mobile user's mobile number
     * @param isCashPlayer user's cash player data
     * @param SSID session id
     */
    private void setDataForReverie(final String userId, final String mobile, final String isCashPlayer, String SSID) {
        // Mobile number, cash player flag and session id are stored even when the user id is null;
        // only the id-based preferences and attribution ids are skipped, with a Crashlytics log
        // instead. A non-numeric id throws NumberFormatException, which fails the chain.
        PreferenceManager.getInstance().setMobileNumber(mobile);
        NativeUtil.isCashPlayer = isCashPlayer;
        NativeUtil.setSSID(SSID);
        if (userId != null) {
            PreferenceManager.getInstance(context).setUserId(Long.parseLong(userId));
            AppsFlyersInstance.getInstance(context).setUserID(Long.parseLong(userId));
            AppsFlyersInstance.getInstance(context).setSessionId(SSID);
            PreferenceManager.getInstance(context).setLastLoggedInUserId(Long.parseLong(userId));
        } else {
            FirebaseCrashlytics.getInstance().log(TAG + " :: setDataForReverie() :: useId from checkLogin is null");
        }

    }

    /**
     * Set user data to sharedPreference.<br>
     * 1. Save the user sign in data and information to sharedPreference using {@link PreferenceManager}<br>
     * 2. Store the user name in the Db and fire the login/registration events.
     *
     * @param userName      user name or mobile number
     * @param password      user's password
     * @param logInMedium   login medium code
     * @param isAutoLogin   user auto login
     */
    private void setUserData(final String userName, final String password, final int logInMedium, final boolean isAutoLogin) {
        Log.d(TAG, "setUserData(): userName: " + userName + " loggedInMedium: " + logInMedium + " isAutoLogin: " + isAutoLogin);
        // An auto login only sends a timing event; a fresh login or registration writes the
        // medium, the logged-in flags, the remembered credentials, the display name, the autofill
        // entry and the login or registration events.
        if (isAutoLogin) {
            // Milliseconds since timeStarted, sent as a string in the event metadata.
            final long timeSpent = System.currentTimeMillis() - timeStarted;

            String metadata = NativeUtil.getRegRevampMetaData(context,
                    userName,
                    String.valueOf(timeSpent),
                    "lobby",
                    null,
                    null,
                    -1,
                    -1);
            metadata = MobMandatoryRegMetadata.getMetadataExtra(metadata, null);
            NativeUtil.trackEvents(context, "user_timing",
                    "landingScreen/splashVisibleTime", "splash/autologin/lobby", metadata);
        } else {
            PreferenceManager.getInstance(context).setLoggedInMedium(logInMedium);
            PreferenceManager.getInstance(context).setLoggedInStatus(true);
            PreferenceManager.getInstance(context).setLoggedInOnce("true");

            if (!TextUtils.isEmpty(userName)) {
                // User name and password are kept only when remember me is set, and an empty
                // password leaves any stored one in place; in the OTP flows the password is empty,
                // so the challenge stored as password earlier stays.
                if (PreferenceManager.getInstance(context).getRememberMe()) {
                    PreferenceManager.getInstance(context).setUserName(userName);
                    if (!TextUtils.isEmpty(password)) {
                        PreferenceManager.getInstance(context).setPassword(password);
                    }
                }
            }
            // The display name is set even when the user name is empty.
            PreferenceManager.getInstance().setUserNameForDisplay(userName);
            saveUserInDB(userName);
            addEventsForLoginRegister(logInMedium, userName);
        }

    }

    /**
     * Fire AppsFlyer and analytics events for login or registration.
     */
    private void addEventsForLoginRegister(int loggedInMedium, String userName) {
        // Maps the medium to AppsFlyer events: LOGGED_IN_VIA_RC and LOGGED_IN_VIA_FB send af_login
        // with login_method, REGISTER_VIA_FB and REGISTER_VIA_RC send af_complete_registration
        // with af_registration_method. Only the two RC media also send an action_succeeded
        // tracking event; any other medium sends nothing.
        HashMap<String, Object> eventValue = new HashMap<>();
        switch (loggedInMedium) {
            case ApplicationConstants.LOGGED_IN_VIA_RC: // form login
                eventValue.put("login_method", "form");
                /* Context, EventName,Eventvalue*/
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", eventValue);
                NativeUtil.trackEvents(this.context, "action_succeeded", "landingScreen/loginForm/loginButton/loginSuccess",
                        "/player/nativelobby.html", NativeUtil.getRegRevampMetaData(this.context, userName,
                                null, null, null, null, -1, -1));
                break;
            case ApplicationConstants.LOGGED_IN_VIA_FB: // facebook login
                eventValue.put("login_method", "fb");
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", eventValue);
                break;
            case ApplicationConstants.REGISTER_VIA_FB: // facebook registration
                eventValue.put("af_registration_method", "fb");
                /* Context, EventName,Eventvalue*/
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", eventValue);
                break;
            case ApplicationConstants.REGISTER_VIA_RC: // form registration
                eventValue.put("af_registration_method", "form");
                /* Context, EventName,Eventvalue*/
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", eventValue);
                String regRevampMetaData = NativeUtil.getRegRevampMetaData(this.context, userName,
                        null, null, null, null, -1, -1);
                // The journey type ordinal is added to the registration metadata only when the
                // field is set.
                if (getJourneyType() != null) {
                    regRevampMetaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(regRevampMetaData,
                            "journeyType", getJourneyType().ordinal());
                }
                regRevampMetaData = MobMandatoryRegMetadata.getMetadataExtra(regRevampMetaData, null);

                NativeUtil.trackEvents(this.context, "action_succeeded", "landingScreen/registrationForm/registerButton/registrationSuccess",
                        "/player/nativelobby.html", regRevampMetaData);
                break;
            default:
                break;
        }
    }

    /**
     * Save the user name in the Data base using {@link AutoFillDBManager}
     *
     * @param userName user name or mobile number
     */
    private void saveUserInDB(final String userName) {
        // A new AutoFillDBManager is opened and closed for each insert.
        if (!TextUtils.isEmpty(userName)) {
            AutoFillDBManager autoFillDBManager = new AutoFillDBManager(context);
            autoFillDBManager.open();
            autoFillDBManager.insert(userName);
            autoFillDBManager.close();
        }
    }

    /**
     * Set the attribution params for the logged in user and fire the NAE login/register events.
     */
    private void fireUtmEvents(final String userId, final String sessionId, final boolean isAutoLogin) {
        Log.i(TAG, "call: fireUtmEvents: " + isAutoLogin);
        // Without a user id no attribution params are set and no events are fired.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        NativeAppAttribution.getInstance(context).setPersistantParam("userId", userId);
        NativeAppAttribution.getInstance(context).setParam("sessionId", sessionId);
        NativeAppAttribution.getInstance(context).setParam("channelId", "3");
        NativeAppAttribution.getInstance(context).setPersistantParam("connection_type", NetworkTypeUtil.getNetworkType(context));
        AppsFlyersInstance.getInstance(context).setUserID(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(context).setSessionId(sessionId);
        NativeUtil.setSSID(sessionId);

        Bundle eventParameterNAE = new Bundle();
        // The medium is read back from preferences, so for an auto login it is the one saved by an
        // earlier sign-in. Logins send the NAE login event only when not an auto login;
        // registrations always send register plus a Firebase sign-up event with "Facebook" or
        // "Email" as method.
        switch (PreferenceManager.getInstance(context).getLoggedInMedium()) {
            case ApplicationConstants.LOGGED_IN_VIA_RC: // form login
            case ApplicationConstants.LOGGED_IN_VIA_FB: // facebook login
                if (PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.LOGGED_IN_VIA_RC) {
                    eventParameterNAE.putString("login_method", "form");
                } else {
                    eventParameterNAE.putString("login_method", "fb");
                }

                // The push token is put into the attribution params before the NAE event is sent.
                addPushTokenToNAE();
                if (!isAutoLogin) {
                    NativeUtil.sendNAEEvents("login", eventParameterNAE);
                }
                break;
            case ApplicationConstants.REGISTER_VIA_FB: // facebook registration
            case ApplicationConstants.REGISTER_VIA_RC: // form registration
                boolean isFacebookRegistration = false;
                addPushTokenToNAE();
                if (PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_FB) {
                    isFacebookRegistration = true;
                    eventParameterNAE.putString("registration_method", "fb");
                } else {
                    eventParameterNAE.putString("registration_method", "form");
                }
                NativeUtil.sendNAEEvents("register", eventParameterNAE);
                FirebaseAnalyticsWrapper.logEventSignUp(isFacebookRegistration ? "Facebook" : "Email");
                break;
            default:
                break;
        }

        // drop the utm params after use
        NativeAppAttribution.getInstance(context).removeParam("utmParams");

    }


    /**
     * Add the gcmId to NAE.<br>
     * 1. Read the gcmId from shared preference<br>
     * 2. Set the analytics gcmId parameter to {@link NativeAppAttribution}<br>
     */
    private void addPushTokenToNAE() {
        // Reads registration_id_2 from the preferences file named by UnityActivity.TAG; a missing
        // or empty value adds nothing.
        SharedPreferences prefs = context.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id_2", "");
        if (!TextUtils.isEmpty(registrationId)) {
            NativeAppAttribution.getInstance(context).setParam("gcmId", registrationId);
        }
    }

    @Override
    public MobMandatoryRegMetadata.JourneyType getJourneyType() {
        return journeyType;
    }


    /**
     * Observable that opens the EDS notifier connection for the given user id.
     */
    private Observable<String> getNotifierObservable(long userID) {
        // Opens the notifier connection for the user, then emits success and completes; that
        // success is what registrationSuccess receives. The start time is recorded in
        // edsConnectionStartTime just before the connection call, and a product flavor check picks
        // 1 or 2 for one of its arguments.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) {
                try {
                    Log.d(TAG, "getNotifierObservable(): userId: " + userID);
                    view.trackDataForApiAndNotifierTimeDiff();
                    ApplicationConstants.edsConnectionStartTime = System.currentTimeMillis();
                    NativeUtil.notifierRequestHandler = new NotifierRequestHandler();
                    NativeUtil.notifierRequestHandler.initNotifierConn(UrlUtil.edsNotifierUrl, userID, 3, EdsMessageHandler.getInstance(), new ConfigProps(), "8.33",
                            "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? 1 : 2, NativeUtil.SSID);
                    observableEmitter.onNext("success");
                    observableEmitter.onComplete();
                } catch (Exception e) {
                    Log.e(TAG, "getNotifierObservable(): exception: " + e.getMessage());
                    String metadata = NativeUtil.getAnalyticsMetadata(context, "", e.getMessage());
                    NativeUtil.trackEvents(context, "action_failed", "splash/login-register/notifierConnection", "splash/login-register", metadata);
                    if (!observableEmitter.isDisposed()) {
                        Log.d(TAG, "getNotifierObservable() : " + e.getMessage());
                        observableEmitter.onError(e);
                    }
                }
            }
        });
    }


    /**
     * Observable to load lobby.
     */
    private Observable launchLobbyObservable() {
        // Calls view.launchLobby when subscribed and then completes; sendZoneMessage subscribes it
        // on the main thread.
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                view.launchLobby(false, false, null, null, false);
                observableEmitter.onComplete();
            }
        });
    }

    /**
     * Handles the notifier's zone message: unhooks the callback so no further messages arrive,
     * marks the message as received so the timer does nothing, then subscribes to
     * mobVerificationSubject. Because the subject replays its latest value, the consumer runs on
     * the main thread with the current state. Empty start and end launch the lobby once; otherwise
     * end goes to tutorialSubject; then the subject completes.
     */
    @Override
    public void sendZoneMessage(final String start, final String end) {
        Log.d(TAG, "sendZoneMessage(): start: " + start + " end: " + end);
        // stop eds callback.
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        // Set before the consumer runs, since that consumer is posted to the main thread; the
        // timer path checks this flag.
        hasRecievedZoneMessage = true;
        mobVerificationSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RegMobVerificationState>() {
                    @Override
                    public void accept(RegMobVerificationState regMobVerificationState) throws Exception {
                        EdsMessageHandler.isPostLoginRegister = false;
                        // Clears the login chain and the timer; the tutorial subscription in
                        // tutorialDisposable is kept.
                        compositeDisposable.clear();

                        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                            if (!startedLobbyLoad) {
                                startedLobbyLoad = true;
                                // startedLobbyLoad keeps this path and the timeout path from both
                                // launching the lobby.
                                launchLobbyObservable().subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                            }
                        } else {
                            // fire tutorial
                            tutorialSubject.onNext(end);
                        }
                        // After completion, handleRegMobVerificationState drops any later states.
                        mobVerificationSubject.onComplete();
                    }
                });
    }

    /**
     * fire lobby as mob verification is not required for this user.
     */
    private void handleMobileVerificationNotRequired(long timerCompleteTimeStamp) {
        // zone msg not yet received and lobby launcher not yet started
        if (!hasRecievedZoneMessage && !startedLobbyLoad) {
            // Setting the flag and unhooking the callback here keeps the zone message path from
            // launching the lobby a second time.
            startedLobbyLoad = true;
            compositeDisposable.clear();
            // Stop eds callback.
            EdsMessageHandler.getInstance().setEdsMessageCallback(null);
            // The reported wait starts at the threshold and adds the delay since the timer fired.
            // Example: a threshold of "5000" and a call 40 ms after the stamp reports 5040 ms.
            long durationForTutorialMsgMs = Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD);
            if (timerCompleteTimeStamp > 0) {
                //adding the delta between current time and the time when the timer returned in since this delta is the actual delay induced during timer execution
                durationForTutorialMsgMs += (System.currentTimeMillis() - timerCompleteTimeStamp);
            }
            // Completes the verification stream, so handleRegMobVerificationState stops forwarding
            // states.
            mobVerificationSubject.onComplete();
            String metadata = NativeUtil.getAnalyticsMetadata(context, "", "tutorial message not received within threshold: " + durationForTutorialMsgMs + " ms");
            NativeUtil.trackEvents(context, "action_failed", "splash/login-register/tutorialShown", "splash/login-register/lobby", metadata);
            view.launchLobby(false, false, null, null, false);
        }
    }

    /**
     * The tutorial shows when a zone message with an end value arrives, or right away if one
     * already did, since tutorialSubject replays its value.
     */
    @Override
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds(): ");
        tutorialDisposable.add(tutorialSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getTutorialSubscriber()));
    }

    /**
     * Tears the presenter down: unhooks the notifier callback, cancels all subscriptions and drops
     * view and context, so methods that use view or context must not be called afterwards.
     */
    @Override
    public void clearDisposable() {
        startedLobbyLoad = false;
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        compositeDisposable.clear();
        tutorialDisposable.clear();
        view = null;
        context = null;
    }

    /**
     * Completes tutorialSubject on the first value it receives, so later values are not delivered.
     */
    private Consumer<String> getTutorialSubscriber() {
        return new Consumer<String>() {
            @Override
            public void accept(String end) throws Exception {
                Log.d(TAG, "getTutorialSubscriber(): end: " + end);
                tutorialSubject.onComplete();
                view.showTutorial(end);
            }
        };
    }

    /**
     *  Update user name to Database.
     *  Replaces the stored user name with the auto assigned user name.
     */
    private void updateUserNameToDB(final String autoAssignedUserNameToRegMob) {
        // Looks up the entry by the user name currently stored in preferences and replaces it with
        // the given name.
        AutoFillDBManager autoFillDBManager = new AutoFillDBManager(context);
        autoFillDBManager.open();
        autoFillDBManager.updateUserName(PreferenceManager.getInstance(context).getUserName(), autoAssignedUserNameToRegMob);
        autoFillDBManager.close();
    }

    private void waitForMobVerificationPostTimer(final long timerCompleteTimeStamp) {
    }

    // true caller

    /***
     * method to build the payload data with a "trueProfile" object (payload, signature, signatureAlgorithm),
     * "refCode", "isPlayCircle" and the common login request params
     */
    private String buildAPIPayloadForTrueCallerReg(String payload,String signature,String signatureAlgo) {
        // Fields with empty values are left out of trueProfile, refCode is always empty and
        // isPlayCircle false. A JSON or parameter error is logged to Crashlytics and the partly
        // filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        JSONObject trueProfile = new JSONObject();
        try {
            if(!TextUtils.isEmpty(payload)){
               trueProfile.put("payload",payload);
            }
            if(!TextUtils.isEmpty(signature)){
                trueProfile.put("signature",signature);
            }

            if(!TextUtils.isEmpty(signatureAlgo)){
                trueProfile.put("signatureAlgorithm",signatureAlgo);
            }

            jsonObject.put("trueProfile",trueProfile);
            jsonObject.put("refCode", "");
            jsonObject.put("isPlayCircle", false);
            addCommonLoginRequestParam(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }

        return jsonObject.toString();
    }


    /**
     * Build the login/register payload data for step 1(get Otp)
     *
     * @param mobile       user's phone number
     * @param myReferral   referral code
     * @return payload string
     */
    private String buildStep1APIPayload(final String mobile, final String myReferral) {
        // mobile and refCode are added only when non-empty, so an empty referral sends no refCode
        // key at all.
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mobile)) {
                jsonObject.put("mobile", mobile);
            }
            if (!TextUtils.isEmpty(myReferral)) {
                jsonObject.put("refCode", myReferral);
            }
            addCommonLoginRequestParam(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        return jsonObject.toString();
    }


    /**
     * Build the login/register payload data for step 2(login/register)
     *
     * @param mobile           user's phone number
     * @param otp              one time password
     * @param isLogin           user already exist?
     * @param uniqueIdentifier unique string to identify user
     * @return payload string
     */
    private String buildStep2APIPayload(String mobile, final String otp, boolean isLogin, String uniqueIdentifier, Long reasonCode, String challenge) {
        // A login sends isLogin, reasonCode and challenge, a registration sends uniqueIdentifier
        // instead. A null value removes its key, since JSONObject.put with null removes the
        // mapping.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("otp", otp);
            if (isLogin) {
                jsonObject.put("isLogin", isLogin);
                jsonObject.put("reasonCode", reasonCode);
                jsonObject.put("challenge", challenge);
            } else {
                jsonObject.put("uniqueIdentifier", uniqueIdentifier);
            }
            addCommonLoginRequestParam(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Build the login/register payload data for social step 1(get Otp)
     *
     * @param mail         user's social account registered email address
     * @param mobile       user's phone number
     * @param myReferral   referral code
     * @param socialChallenge challenge of the social sign in
     * @return payload string
     */
    private String buildStep1SocialAPIPayload(final String mail, final String mobile, final String myReferral, final String socialChallenge) {
        // The transaction id from getOtpSocial arrives here as socialChallenge and is sent as
        // challenge; email and challenge are put unconditionally, so a null value drops its key.
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mobile)) {
                jsonObject.put("mobile", mobile);
            }
            jsonObject.put("email", mail);
            jsonObject.put("challenge", socialChallenge);
            addCommonLoginRequestParam(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Build the login/register payload data for social step 2(login/register)
     *
     * @param mail             user's social account registered email address
     * @param mobile           user's phone number
     * @param otp              one time password
     * @param uniqueIdentifier unique string to identify user
     * @return payload string
     */
    private String buildStep2SocialAPIPayload(final String mail, String mobile, String otp, String uniqueIdentifier) {
        // All four fields are put unconditionally; a null value drops its key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("email", mail);
            jsonObject.put("otp", otp);
            jsonObject.put("uniqueIdentifier", uniqueIdentifier);
            addCommonLoginRequestParam(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        return jsonObject.toString();
    }


    /**
     * add common parameters for payload data
     * @param jsonObject payload to add the parameters to
     */
    private void addCommonLoginRequestParam(JSONObject jsonObject) throws Exception {
        // Adds the fields every auth request shares: origin page, fixed channel and sign-in flags,
        // device id and model, location when known and an nae object. geoLocState and state get
        // the same location string, and coordinates are sent only when both are known. Throws on
        // JSON errors, which every payload builder catches.
        jsonObject.put("fromPage", UrlUtil.mrcUrl);
        jsonObject.put("channelId", "3");
        jsonObject.put("isMobileMandatory", true);
        jsonObject.put("keepMeSignedIn", true);
        jsonObject.put("deviceId", NativeUtil.getDeviceId(context));

        String location = LocationFetchUtils.getGeoLocationInfo();
        if (!TextUtils.isEmpty(location)) {
            jsonObject.put("geoLocState", location);
            jsonObject.put("state", location);
        }
        Double latitude = LocationFetchUtils.getLatitude();
        Double longitude = LocationFetchUtils.getLongitude();
        if (latitude != null && longitude != null) {
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
        }

        JSONObject naeObj = NativeAppAttribution.getInstance(this.context).fetchAppsflyerData();

        Bundle bundle = NativeAppAttribution.getInstance(this.context).getParams();
        for (String key : bundle.keySet()) {
            // Every attribution param is copied into the nae object as text, overwriting any key
            // of the same name; String.valueOf turns an int 5 into "5" and null into "null".
            naeObj.put(key, String.valueOf(bundle.get(key)));
        }
        jsonObject.put("nae", naeObj);

        jsonObject.put("deviceName", Build.MODEL);
    }

    @Override
    public boolean isValidMobile(String mobile) {
        // Only the length is checked: exactly 10 characters, whether digits or not. null, empty
        // and any other length show the same MOBILE error; for example "98765" fails.
        boolean isValid = false;
        if (mobile != null) {
            if (mobile.isEmpty()) {
                view.showError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile));
            } else if (mobile.length() != 10) {
                view.showError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile));
            } else {
                isValid = true;
            }
        } else {
            view.showError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile));
        }
        return isValid;
    }

    @Override
    public boolean isValidUserName(String userName) {
        // Checks run in order and the first failure picks the message: null or empty; then a value
        // with @ must match the email pattern; then an all-digit value must have 10 digits; then
        // only letters, digits, underscore and hyphen are allowed; then at least 4 characters.
        // Example: "ab" fails on length, "ab.cd" on characters, "12345" as a mobile number, "a@b"
        // as an email.
        Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]", Pattern.CASE_INSENSITIVE);
        boolean isValid = false;
        if (userName != null) {
            if (userName.isEmpty()) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_login_field_paj3));
            } else if (userName.contains("@")) {
                if (Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
                    isValid = true;
                } else {
                    view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.enter_valid_email));
                }
            } else if (TextUtils.isDigitsOnly(userName) && userName.length() != 10) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.enter_valid_mobile));
            } else if (pattern.matcher(userName).find()) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_chars_username));
            } else if (userName.length() < 4) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.invalid_username));
            } else {
                isValid = true;
            }
        } else {
            view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_login_field_paj3));
        }
        return isValid;
    }

    @Override
    public boolean isValidPassword(String password) {
        // Rejects empty, then any space, then fewer than 6 characters; no other rule applies.
        boolean isValid = false;
        if (password.isEmpty()) {
            view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass));
        } else if (password.contains(" ")) {
            view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.password_nospaces));
        } else if (password.length() < 6) {
            view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.incorrect_password_length));
        } else {
            isValid = true;

        }
        return isValid;
    }

    @Override
    public boolean isValidOTP(String otp) {
        // Requires exactly 6 characters; which characters they are is not checked.
        boolean isValid = false;
        if (otp.isEmpty()) {
            view.showError(RummyEnums.ErrorType.OTP, context.getResources().getString(R.string.empty_otp));
        } else if (otp.length() != 6) {
            view.showError(RummyEnums.ErrorType.OTP, context.getResources().getString(R.string.enter_valid_otp));
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public boolean isValidInviteCode(String inviteCode) {
        // An empty or null code is valid, as is any code of exactly 8 characters; other lengths
        // show the INVITE_CODE error.
        boolean isValid = false;
        if (TextUtils.isEmpty(inviteCode) || inviteCode.length() == 8) {
            isValid = true;
        } else {
            view.showError(RummyEnums.ErrorType.INVITE_CODE, context.getResources().getString(R.string.invalid_invite_code));
        }
        return isValid;
    }


    /**
     * Called through the OTPRepository subscription made in the constructor; null is ignored and
     * any other value is passed to the view.
     */
    @Override
    public void onOtpReceived(String otp) {
        if (otp != null) {
            view.onOTPReceived(otp);
        }
    }

    @Override
    public void sendOTPTimeOutTrackingEvent() {
        // Sends action_failed with actionId otp_autofetched and failure_reason OTPAutoFetchTimeout
        // in the metadata; a JSONException is only printed and the event still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("failure_reason", "OTPAutoFetchTimeout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalytics("action_failed", "otp_autofetched", params.toString());

    }

    /**
     * Adds the RC source to the params string through getMetadataExtra and tracks the event under
     * action and actionId.
     */
    private void sendAnalytics(String action, String actionId, String params) {
        MobMandatoryRegMetadata.Source source = MobMandatoryRegMetadata.Source.RC;
        String metadataString = MobMandatoryRegMetadata.getMetadataExtra(params, source);
        NativeUtil.trackEvents(context, action, actionId, null, metadataString);
    }

}
