/*
 * Runs mobile-number onboarding: it posts OTP, OTP-verification, social and TrueProfile requests
 * to the auth endpoints, and on success runs a check-login call, stores session and user data, and
 * opens a notifier connection. It then waits for a zone message, and either a tutorial or the
 * lobby follows. Each network step is an RxJava Observable built here, subscribed on a new thread
 * and observed on the main thread, and most subscriptions go into compositeDisposable so that an
 * error, a zone message, the timeout or clearDisposable can cancel what is still pending. The
 * zone-message callback (sendZoneMessage) and a timeout timer share mobVerificationSubject,
 * tutorialSubject, hasRecievedZoneMessage and startedLobbyLoad, so only one of them launches the
 * lobby. clearDisposable nulls view and context, which most methods dereference, so it has to be
 * the last call in the presenter's life.
 */
package ralbetia.src.bralanor.presenters;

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
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.OnboardingContract;
import ralbetia.src.bralanor.models.LoginResponseEntity;

/**
 * Acts as the onboarding contract's presenter and also receives callbacks from EdsMessageHandler
 * (sendZoneMessage, once registered in getUserObservable) and from OTPRepository (onOtpReceived,
 * registered in the constructor).
 */
public class OnboardingPresenter implements OnboardingContract.Presenter, EdsMessageHandler.EDSMessageCallback,
        OTPSubscriber {

    public final String TAG = OnboardingPresenter.class.getSimpleName();
    private OnboardingContract.View view;
    private Context context;
    /**
     * These verification-type codes reach handleOnBoardingError, which maps MOBILE_VERIFICATION to
     * ErrorType.MOBILE and TRUECALLER_VERIFICATION to ErrorType.TRUECALLER with a fixed message;
     * every other value, OTP_VERIFICATION included, becomes ErrorType.OTP.
     */
    private final int OTP_VERIFICATION = 2;
    private final int MOBILE_VERIFICATION = 1;
    private final int TRUECALLER_VERIFICATION = 3;

    /**
     * Raw check-login JSON from the latest successful getUserObservable run; the same string is
     * also written to PreferenceManager.
     */
    private String loginData;
    /**
     * Seeded with MOB_VERIFICATION_STATE_NOT_REQUIRED in the constructor, so the subscriber added
     * in sendZoneMessage always has a value to receive immediately. Once it completes,
     * handleRegMobVerificationState ignores new states, and any later subscriber gets only the
     * completion, never a state.
     */
    private final BehaviorSubject<RegMobVerificationState> mobVerificationSubject;
    /**
     * Carries the zone message's end value from sendZoneMessage to getTutorialSubscriber; because
     * it is a BehaviorSubject, showTutorialOnceLoadedAndConfirmedFromEds can subscribe either
     * before or after that value arrives and still receive it.
     */
    private final BehaviorSubject<String> tutorialSubject;
    /**
     * Kept apart from compositeDisposable because sendZoneMessage,
     * handleMobileVerificationNotRequired and the error handlers clear compositeDisposable; the
     * tutorial subscription must survive those clears, and only clearDisposable cancels it.
     */
    private CompositeDisposable tutorialDisposable;
    /**
     * Set by sendZoneMessage; the tutorial timer and handleMobileVerificationNotRequired read it
     * to skip the fallback lobby launch once a zone message has arrived.
     */
    private boolean hasRecievedZoneMessage = false;
    /**
     * In setUserData this is subtracted from the current time to produce the auto-login timing
     * value sent with the "user_timing" event.
     */
    private long timeStarted = 0;

    /**
     * getJourneyType returns this value; when it is non-null, its ordinal is added as
     * "journeyType" to the registration-success metadata in addEventsForLoginRegister.
     */
    private MobMandatoryRegMetadata.JourneyType journeyType;

    /**
     * Holds the pending network chains and the tutorial timer. Clearing it cancels whichever are
     * still running; it is cleared on onboarding and social errors, on a zone message, on timeout
     * and in clearDisposable.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Ensures the lobby is launched at most once, whether the zone-message path or the timeout
     * path gets there first; clearDisposable resets it to false.
     */
    private boolean startedLobbyLoad = false;

    /**
     * Registers with OTPRepository so auto-read codes reach onOtpReceived, and seeds the
     * verification subject so sendZoneMessage never waits on an empty subject.
     */
    public OnboardingPresenter(OnboardingContract.View baseView, Context context) {
        this.view = baseView;
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        mobVerificationSubject = BehaviorSubject.create();
        tutorialSubject = BehaviorSubject.create();
        tutorialDisposable = new CompositeDisposable();
        OTPRepository.getInstance().subscribe(this);
        mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
    }

    /**
     * Drops the stored session cookie and cleans up the non-default NetworkManager instance, so
     * that the next request starts without the previous session.
     */
    private void resetPreviousSession(){
        NetworkUtils.getInstance(context).removeSessionCookie();
        NetworkManager.getInstance(context, false).cleanup();
    }

    @Override
    public void onBoardUserViaTC(TrueProfile profile) {

        final String payload = profile.payload;
        final String signature = profile.signature;
        final String signatureAlgorithm = profile.signatureAlgorithm;

        // A one-element array lets the inner Function write the login flag that the error lambda
        // reads later; a plain local would have to be final and could not be updated.
        final boolean[] isLogin = {false};

        compositeDisposable.add(getOnboardingObservableFalconV3APIForTrueCaller(payload, signature, signatureAlgorithm)
        .flatMap(new Function<GetTrueCallerResponseEntity, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(GetTrueCallerResponseEntity getTrueCallerResponseEntity) throws Exception {
                try {
                    String challenge = getTrueCallerResponseEntity.getChallenge();
                    isLogin[0] = getTrueCallerResponseEntity.isLogin();

                    // For example, a response with isLogin true runs getUserObservable(phone,
                    // challenge, "", 890), so addEventsForLoginRegister later sends the login
                    // events rather than the registration ones.
                    if(isLogin[0]){
                        return getUserObservable(profile.phoneNumber, challenge, "", 890);
                    }
                    return getUserObservable(profile.phoneNumber, challenge, "", 893);
                }
                catch (Exception e){
                    Log.d(TAG, "registerUserViaTrueCaller() : " + e.getMessage());
                    // Any exception while reading the response, such as a null entity, is turned
                    // into the generic TrueProfile error instead of escaping the mapping function.
                    return Observable.error(new Throwable("We are facing some issues, please try different method"));
                }
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        // isLogin[0] is only known once the response has arrived, so it is read when the error occurs
        .subscribe(registrationSuccess(), throwable -> registrationErrorPAJ2(isLogin[0], TRUECALLER_VERIFICATION).accept(throwable)));

    }

    @Override
    public void registerUser(final String mobileNo, final String inviteCode) {
        // Step one of phone onboarding: asks the getOtp endpoint to send a code and hands the
        // result to the view to start OTP entry. Errors are shown as mobile errors and clear all
        // pending subscriptions.
        Observable<GetOtpDataEntity> observable = getOnboardingObservableFalconV3API(mobileNo, inviteCode);
        observable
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
                            // The server returns the transaction id in different fields for the
                            // two cases: a login uses transactionId and a registration uses
                            // otpTransactionId. The chosen one is passed to the view unchanged.
                            Long transactionId = getOtpDataEntity.isLogin() ? getOtpDataEntity.getTransactionId() : getOtpDataEntity.getOtpTransactionId();
                            view.startMobVerificationFlow(mobileNo, false, getOtpDataEntity.isLogin(), getOtpDataEntity.getUniqueIdentifier(), getOtpDataEntity.getReasonCode(), getOtpDataEntity.getChallenge(), transactionId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleOnBoardingError(e, MOBILE_VERIFICATION);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getOtpSocial(final String email, final String mobileNo, final String inviteCode, final String challenge) {
        Observable<GetOtpDataEntity> observable = getOtpSocialObservableV3API(email, mobileNo, inviteCode, challenge);
        observable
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
                            // Picks transactionId for logins and otpTransactionId for
                            // registrations, the same selection registerUser makes.
                            if(getOtpDataEntity.isLogin()) {
                                view.startMobVerificationFlow(mobileNo, false, getOtpDataEntity.isLogin(), getOtpDataEntity.getUniqueIdentifier(), getOtpDataEntity.getReasonCode(), getOtpDataEntity.getChallenge(), getOtpDataEntity.getTransactionId());
                            } else {
                                view.startMobVerificationFlow(mobileNo, false, getOtpDataEntity.isLogin(), getOtpDataEntity.getUniqueIdentifier(), getOtpDataEntity.getReasonCode(), getOtpDataEntity.getChallenge(), getOtpDataEntity.getOtpTransactionId());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleOnBoardingError(e, MOBILE_VERIFICATION);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void authenticateOtp(final String mobile, final String otp, final boolean isSocial, final boolean isLogin,
                                final String uniqueIdentifier, final Long reasonCode, final String challenge) {

        compositeDisposable.add(getAuthenticateObservableFalconV3API(mobile, otp, false, isLogin, uniqueIdentifier, reasonCode, challenge)
                .flatMap(new Function<AuthenticateResponseEntity, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(AuthenticateResponseEntity userData) throws Exception {
                        String loginChallenge;
                        // Login responses carry the challenge at the top level and registration
                        // responses carry it inside data; reading the wrong place would give
                        // getUserObservable a null challenge, which
                        // setLoginChallengeAndUserNameData then skips.
                        if (isLogin) {
                            loginChallenge = userData.getChallenge();
                        } else {
                            loginChallenge = userData.getData().getChallenge();
                        }

                        if (isLogin) {
                            return getUserObservable(mobile, loginChallenge, "", 890);
                        } else {
                            return getUserObservable(mobile, loginChallenge, "", 893);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationSuccess(), registrationErrorPAJ2(isLogin, OTP_VERIFICATION)));


    }

    @Override
    public void authenticateOtpSocial(final String email, final String mobile, final String otp, final String uniqueIdentifier) {
        Observable<AuthenticateResponseEntity> observable = getAuthenticateSocialObservableFalconV3API(email, mobile, otp, uniqueIdentifier);
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthenticateResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(AuthenticateResponseEntity responseEntity) {
                        if (responseEntity != null) {
                            // getData() is dereferenced without a check, so an exception here goes
                            // to onError and ends in handleSocialError.
                            String challenge = responseEntity.getData().getChallenge();
                            view.sendAnalytics("registration", "registration", new Throwable());
                            view.onSocialMobileVerified(mobile, challenge);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleSocialError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void completeSocialRegistration(String mobile, String challenge) {
        Observable<String> observable = getUserObservable(mobile, challenge, "", 893);
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(String responseEntity) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleOnBoardingError(e, MOBILE_VERIFICATION);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the TrueProfile authentication call. postData returns the response body as a String,
     * so the request runs when the observable is subscribed, which the caller does on a new
     * thread.
     */
    private Observable<GetTrueCallerResponseEntity> getOnboardingObservableFalconV3APIForTrueCaller(final String payload, final String signature, final String signatureAlgorithm) {

        Observable<GetTrueCallerResponseEntity> observable = Observable.create(emitter -> {
            String response = NetworkUtils.getInstance(context).
                    postData(UrlUtil.mrcUrl + "api/fl/auth/v3/tcAuthenticate", "application/json",
                    buildAPIPayloadForTrueCallerReg(payload, signature, signatureAlgorithm), true);
            Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller(): response: " + response);

            try {
                if (response != null) {
                    // The analytics service is started as soon as any response arrives, before the
                    // success flag is checked.
                    view.startAnalyticsService();
                    GetTrueCallerResponseEntity responseEntity = new Gson().fromJson(response, GetTrueCallerResponseEntity.class);
                    // A success emits the entity without completing; the caller's flatMap then
                    // continues with the check-login chain.
                    if (responseEntity.getSuccess()) {
                        emitter.onNext(responseEntity);
                    } else if (!emitter.isDisposed()) {
                        String errorId = String.valueOf(responseEntity.getErrorCode());
                        if (responseEntity.getErrorMessage() != null) {
                            String errorMessage = responseEntity.getErrorMessage();
                            // Errors are packed as message = error code and cause message = server
                            // text; handleOnBoardingError normally shows the cause message, but
                            // the TrueProfile path replaces the whole throwable first.
                            emitter.onError(new Throwable(errorId, new Throwable(errorMessage)));
                        } else {
                            Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller() : response.getErrorMessage() = null");
                            emitter.onError(new Throwable("We are facing some issues, please try different method"));
                        }
                    }
                } else if (!emitter.isDisposed()) {
                    Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller() : response = null");
                    emitter.onError(new Throwable("We are facing some issues, please try different method"));
                }
            }
            catch (Exception e ){
                if (!emitter.isDisposed()) {
                    Log.d(TAG, "getOnboardingObservableFalconV3APIForTrueCaller() : " + e.getMessage());
                    emitter.onError(new Throwable("We are facing some issues, please try different method"));
                }
            }
        });
        return observable;
    }

    /**
     * Builds the step-one getOtp call for a plain mobile number. A success emits only the
     * response's data object; a failure carries the error code as message and the server text as
     * cause.
     */
    private Observable<GetOtpDataEntity> getOnboardingObservableFalconV3API(final String mobileNo, final String inviteCode) {
        Observable<GetOtpDataEntity> observable = Observable.create(new ObservableOnSubscribe<GetOtpDataEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GetOtpDataEntity> observableEmitter) throws Exception {
                String response = NetworkUtils.getInstance(context).
                        postData(UrlUtil.mrcUrl + "api/fl/auth/v3/getOtp", "application/json",
                                buildStep1APIPayload(mobileNo, inviteCode), true);
                Log.d(TAG, "getRegistrationObservable(): response: " + response);

                if (response != null) {
                    // The view is read into a local once, so the null check and the call use the
                    // same reference even if clearDisposable nulls the field on the main thread in
                    // between.
                    OnboardingContract.View currentView = view;
                    if (currentView != null) {
                        currentView.startAnalyticsService();
                    }
                    // An exception thrown from Gson here leaves subscribe(); RxJava's create()
                    // routes it to onError, and registerUser's observer then shows it as a mobile
                    // error.
                    GetOtpResponseEntity responseEntity = new Gson().fromJson(response, GetOtpResponseEntity.class);
                    if (responseEntity.getSuccess()) {
                        observableEmitter.onNext(responseEntity.getData());
                    } else if (!observableEmitter.isDisposed()) {
                        String errorId = String.valueOf(responseEntity.getErrorCode());
                        if (responseEntity.getErrorMessage() != null) {
                            String errorMessage = responseEntity.getErrorMessage();
                            observableEmitter.onError(new Throwable(errorId, new Throwable(errorMessage)));
                        } else {
                            // For example, a response with success false, errorCode 5 and no
                            // errorMessage arrives as this generic text, and the error code is
                            // dropped.
                            observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                        }
                    }
                } else if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
            }
        });
        return observable;
    }

    /**
     * Social counterpart of the getOtp call: posts email, mobile and challenge to the social
     * getOtp endpoint and emits the data object on success, with the same error encoding as the
     * plain version.
     */
    private Observable<GetOtpDataEntity> getOtpSocialObservableV3API(final String email, final String mobileNo, final String inviteCode, final String challenge) {
        Observable<GetOtpDataEntity> observable = Observable.create(new ObservableOnSubscribe<GetOtpDataEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GetOtpDataEntity> observableEmitter) throws Exception {
                String response = NetworkUtils.getInstance(context).
                        postData(UrlUtil.mrcUrl + "api/fl/auth/v3/social/getOtp", "application/json",
                                buildStep1SocialAPIPayload(email, mobileNo, inviteCode, challenge), true);
                Log.d(TAG, "getSocialStep1Observable(): response: " + response);

                if (response != null) {
                    OnboardingContract.View currentView = view;
                    if (currentView != null) {
                        currentView.startAnalyticsService();
                    }
                    GetOtpResponseEntity responseEntity = new Gson().fromJson(response, GetOtpResponseEntity.class);
                    if (responseEntity.getSuccess()) {
                        observableEmitter.onNext(responseEntity.getData());
                    } else if (!observableEmitter.isDisposed()) {
                        String errorId = String.valueOf(responseEntity.getErrorCode());
                        if (responseEntity.getErrorMessage() != null) {
                            String errorMessage = responseEntity.getErrorMessage();
                            observableEmitter.onError(new Throwable(errorId, new Throwable(errorMessage)));
                        } else {
                            observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                        }
                    }
                } else if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
            }
        });
        return observable;
    }

    /**
     * Builds the OTP authenticate call. The payload comes from buildStep2APIPayload, so login and
     * registration send different fields; the whole response entity is emitted because
     * authenticateOtp reads the challenge from different places.
     */
    private Observable<AuthenticateResponseEntity> getAuthenticateObservableFalconV3API(final String mobile, final String otp,
                                          final boolean isSocial, final boolean isLogin, final String uniqueIdentifier, final Long reasonCode, final String challenge) {
        Observable<AuthenticateResponseEntity> observable = Observable.create(new ObservableOnSubscribe<AuthenticateResponseEntity>() {
            @Override
            public void subscribe(ObservableEmitter<AuthenticateResponseEntity> observableEmitter) throws Exception {
                String response = NetworkUtils.getInstance(context).
                        postData(UrlUtil.mrcUrl + "api/fl/auth/v3/authenticate", "application/json",
                                buildStep2APIPayload(mobile, otp, isLogin, uniqueIdentifier, reasonCode, challenge), true);
                Log.d(TAG, "getAuthenticateObservableFalconV3API(): response: " + response);

                if (response != null) {
                    view.startAnalyticsService();
                    AuthenticateResponseEntity responseEntity = new Gson().fromJson(response, AuthenticateResponseEntity.class);
                    if (responseEntity.getSuccess()) {
                        observableEmitter.onNext(responseEntity);
                    } else if (!observableEmitter.isDisposed()) {
                        String errorId = String.valueOf(responseEntity.getErrorCode());
                        if (responseEntity.getErrorMessage() != null) {
                            String errorMessage = responseEntity.getErrorMessage();
                            observableEmitter.onError(new Throwable(errorId, new Throwable(errorMessage)));
                        } else {
                            observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                        }
                    }
                } else if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
            }
        });
        return observable;
    }

    /**
     * Builds the social register call with email, mobile, OTP and the unique identifier returned
     * by the social getOtp step.
     */
    private Observable<AuthenticateResponseEntity> getAuthenticateSocialObservableFalconV3API(final String email, final String mobile, final String otp,
                                                                                        final String uniqueIdentifier) {
        Observable<AuthenticateResponseEntity> observable = Observable.create(new ObservableOnSubscribe<AuthenticateResponseEntity>() {
            @Override
            public void subscribe(ObservableEmitter<AuthenticateResponseEntity> observableEmitter) throws Exception {
                String response = NetworkUtils.getInstance(context).
                        postData(UrlUtil.mrcUrl + "api/fl/auth/v3/social/register", "application/json",
                                buildStep2SocialAPIPayload(email, mobile, otp, uniqueIdentifier), true);
                Log.d(TAG, "getAuthenticateSocialObservableFalconV3API(): response: " + response);

                if (response != null) {
                    view.startAnalyticsService();
                    AuthenticateResponseEntity responseEntity = new Gson().fromJson(response, AuthenticateResponseEntity.class);
                    if (responseEntity.getSuccess()) {
                        observableEmitter.onNext(responseEntity);
                    } else if (!observableEmitter.isDisposed()) {
                        String errorId = String.valueOf(responseEntity.getErrorCode());
                        if (responseEntity.getErrorMessage() != null) {
                            String errorMessage = responseEntity.getErrorMessage();
                            observableEmitter.onError(new Throwable(errorId, new Throwable(errorMessage)));
                        } else {
                            observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                        }
                    }
                } else if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
            }
        });
        return observable;
    }

    @Override
    public void handleRegMobVerificationState(RegMobVerificationState state) {
        if (mobVerificationSubject != null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(state);
        }
    }

    private Consumer<String> lobbySuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
            }
        };
    }

    /**
     * Terminal consumer of the login chains, which receive "success" from the notifier observable;
     * it clears the UTM-derived referral code by passing an empty string.
     */
    private Consumer<String> registrationSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {

                NativeUtil.setBafRefCodeFromUTMParams("");
            }
        };
    }

    /**
     * Builds the error consumer for the OTP and TrueProfile chains: it sends "registration_failed"
     * when isLogin is false and "login_failed" otherwise, then shows the error for the given
     * verification type.
     */
    private Consumer<Throwable> registrationErrorPAJ2(final boolean isLogin, final int verificationType) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                if (!isLogin) {
                    view.sendAnalytics("action_failed", "registration_failed", throwable);
                }else {
                    view.sendAnalytics("action_failed", "login_failed", throwable);
                }

                handleOnBoardingError(throwable, verificationType);
            }
        };
    }

    /**
     * Maps the verification type to an error category, shows one message on the view and cancels
     * every pending subscription in compositeDisposable, the tutorial timer included.
     */
    private void handleOnBoardingError(Throwable throwable, int verificationType) {
        RummyEnums.ErrorType errorType;

        if(verificationType == MOBILE_VERIFICATION){
            errorType = RummyEnums.ErrorType.MOBILE;
        }
        else if(verificationType == TRUECALLER_VERIFICATION){
            errorType = RummyEnums.ErrorType.TRUECALLER;
            // For TrueProfile failures the server's code and text are replaced, so the view always
            // shows the same "try different method" message for that path.
            throwable = new Throwable("We are facing some issues, please try different method");
        }
        else{
            errorType = RummyEnums.ErrorType.OTP;
        }

        // The cause message is preferred because the observables above put the server's text
        // there; for example, Throwable("12", cause "Invalid OTP") shows "Invalid OTP", while a
        // plain Throwable("auto_login_failed") shows its own message.
        if (throwable != null && throwable.getMessage() != null && throwable.getCause() != null && throwable.getCause().getMessage() != null) {
            view.showError(errorType, throwable.getCause().getMessage());
        } else if (throwable != null && throwable.getMessage() != null) {
            view.showError(errorType, throwable.getMessage());
        }
        compositeDisposable.clear();
    }

    /**
     * Shows a social error only when the throwable carries both a message and a cause message,
     * passed as the code and the text; a plain single-message throwable shows nothing but still
     * clears the pending subscriptions.
     */
    private void handleSocialError(Throwable throwable) {
        if (throwable != null && throwable.getMessage() != null && throwable.getCause() != null && throwable.getCause().getMessage() != null) {
            view.showSocialError(throwable.getMessage(), throwable.getCause().getMessage());
        }
        compositeDisposable.clear();
    }

    /**
     * Overload used after OTP or TrueProfile verification: it stores the challenge and user name
     * when remember-me is set, then delegates with isAutoLogin false.
     */
    Observable<String> getUserObservable(final String userName, final String loginChallenge, final String password, final int loggedInMedium) {

        setLoginChallengeAndUserNameData(loginChallenge, userName);
        return getUserObservable(userName, password, loggedInMedium, false);

    }

    private void setLoginChallengeAndUserNameData(String loginChallenge, String userName) {
        // Nothing is stored unless the challenge and user name are both non-empty and remember-me
        // is on.
        if (loginChallenge != null && !TextUtils.isEmpty(loginChallenge) && userName != null && !TextUtils.isEmpty(userName) && PreferenceManager.getInstance(context).getRememberMe()) {
            PreferenceManager.getInstance(context).setLoginChallenge(loginChallenge);
            PreferenceManager.getInstance(context).setUserName(userName);
            PreferenceManager.getInstance(context).setPassword(loginChallenge);
        }
    }

    /**
     * Core login chain: a check-login call whose JSON decides success, then session, user and
     * attribution data are stored, the zone callback and timeout are armed, and the chain switches
     * to the notifier connection. The startAnalyticsService call runs when this method builds the
     * observable, not when it is subscribed.
     */
    Observable<String> getUserObservable(final String userName, final String password, final int loggedInMedium,
                                         final boolean isAutoLogin) {

        view.startAnalyticsService();
        return getCheckLoginObservable()
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String checkLoginData) throws Exception {
                        FirebaseCrashlytics.getInstance().setUserId(PreferenceManager.getInstance(context).getUserName());
                        Log.d(TAG, "getUserObservable(): userName: " + userName + " loggedInMedium: " + loggedInMedium + " isAutoLogin: " + isAutoLogin);
                        // Keeps the raw check-login JSON both in memory and in preferences before
                        // parsing it.
                        loginData = checkLoginData;
                        PreferenceManager.getInstance(context).setCheckLoginData(loginData);
                        LoginResponseEntity loginResponseEntity = new Gson().fromJson(checkLoginData, LoginResponseEntity.class);
                        // Only a logged-in check-login result continues; anything else becomes an
                        // error that the subscriber's error handler shows.
                        if (loginResponseEntity.isLoggedIn()) {

                            setDataForReverie(loginResponseEntity.getUserID(),
                                    loginResponseEntity.getMobile(),
                                    loginResponseEntity.getIsCashPlayer(),
                                    loginResponseEntity.getSessionId());

                            // setUserData runs before saveAutoAssignedUserName and fireUtmEvents,
                            // which read the logged-in medium it stores for non-auto logins.
                            setUserData(userName, password, loggedInMedium, isAutoLogin);


                            NativeUtil.getInstance().getMinWithdrawalAmount(context, loginResponseEntity.getUserID());

                            fireUtmEvents(loginResponseEntity.getUserID(), loginResponseEntity.getSessionId(), isAutoLogin);
                            AppsFlyersInstance.getInstance(context).setSessionId(loginResponseEntity.getSessionId());
                            NativeUtil.setSSID(loginResponseEntity.getSessionId());
                            saveAutoAssignedUserName(loginResponseEntity.getPathCUnique(), loginResponseEntity.getLoginId());

                            // The callback is registered before the timer starts, so a zone
                            // message can win the race; sendZoneMessage sets
                            // hasRecievedZoneMessage and clears the timer.
                            EdsMessageHandler.getInstance().setEdsMessageCallback(OnboardingPresenter.this);

                            startTutorialCountDownTimer();

                            // Long.valueOf throws on a null or non-numeric user id, and that error
                            // goes down the chain to the error consumer.
                            return getNotifierObservable(Long.valueOf(loginResponseEntity.getUserID()));
                        } else {
                            // Medium -1 produces the fixed "auto_login_failed" message; the
                            // callers in this class pass 890 or 893 and therefore get the
                            // localized try-again text.
                            if (loggedInMedium == -1) {
                                Log.d("TAG", "getUserObservable() : auto_login_failed");
                                return Observable.error(new Throwable("auto_login_failed"));

                            } else {
                                Log.d("TAG", "getUserObservable() : auto_login_failed because loggedInMedium = " + loggedInMedium);
                                return Observable.error(new Throwable(context.getString(R.string.try_again_message)));
                            }
                        }
                    }
                });
    }

    /**
     * Renames the stored autofill entry to the assigned name only when isPathCUnique is the string
     * "false" (in any case) and the stored medium is 892 or 893. The assigned name is saved to
     * preferences in every case, even when it is null.
     */
    private void saveAutoAssignedUserName(final String isPathCUnique, final String newAssignedUserName) {
        if("false".equalsIgnoreCase(isPathCUnique)) {
            int loggedInMedium = PreferenceManager.getInstance(context).getLoggedInMedium();
            if(loggedInMedium == 892
                    || loggedInMedium == 893) {
                updateUserNameToDB(newAssignedUserName);
            }
        }
        PreferenceManager.getInstance(context).setAutoAssignUsername(newAssignedUserName);
    }

    private void sendAnalyticsForFacebookLoginSuccess(final String facebookEmailId) {
        // Metadata building and sending happen on a new Thread, so the caller returns at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String metadata = NativeUtil.getAnalyticsMetadata(context, facebookEmailId);
                NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).
                        getStringifyJsonModified("facebookloginsuccess", "facebookLogin", metadata, null, null, "/facebookLogin"));
            }
        });
        thread.start();
    }

    private void waitForMobVerificationPostTimer(final long timerCompleteTimeStamp) {
    }

    /**
     * Posts a body with a single "header" key to checkLogin and emits the raw response string
     * unparsed, or the generic error when postData returns null.
     */
    private Observable<String> getCheckLoginObservable() {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                Log.d(TAG, "getCheckLoginObservable():");

                JSONObject param = new JSONObject();
                param.put("header", "header");

                String response = NetworkUtils.getInstance(context).
                        postData(UrlUtil.mrcUrl + "signup/checkLogin?toJson=true", "application/json",
                                param.toString(), true);
                Log.d(TAG, "getCheckLoginObservable(): response: " + response);
                if (response != null) {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onNext(response);
                    }
                } else if (!observableEmitter.isDisposed()) {
                    Log.d(TAG, "getCheckLoginObservable() : response = null");
                    observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
                observableEmitter.onComplete();
            }
        });
        return observable;
    }


    /**
     * Fallback for a zone message that never comes: after EDS_NGT_WAIT_THRESHOLD milliseconds (for
     * example "5000" gives five seconds) it launches the lobby unless a zone message has arrived.
     * Integer.parseInt throws if the threshold is not numeric.
     */
    private void startTutorialCountDownTimer() {
        Log.d(TAG, "startTutorialCountDownTimer():");

        // The timer lives in compositeDisposable, so sendZoneMessage and the error handlers cancel
        // it when they clear that container.
        compositeDisposable.add(
                Observable.timer(Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD), TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                Log.d(TAG, "startTutorialCountDownTimer(): accept(): aLong: " + aLong);
                               if(!hasRecievedZoneMessage){
                                   handleMobileVerificationNotRequired(System.currentTimeMillis());
                               }
                            }
                        })
        );
    }

    /**
     * Stores the mobile number, cash-player flag and session id first, so these are kept even when
     * userId is null. A non-null userId is then written to preferences and to the attribution
     * wrapper; Long.parseLong throws if it is not numeric.
     */
    private void setDataForReverie(final String userId, final String mobile, final String isCashPlayer, final String SSID) {
        PreferenceManager.getInstance().setMobileNumber(mobile);
        NativeUtil.isCashPlayer = isCashPlayer;
        NativeUtil.setSSID(SSID);
        if (userId == null){
            FirebaseCrashlytics.getInstance().log(
                    TAG + " :: setDataForReverie() :: useId from checkLogin is null");
            return;
        }
        PreferenceManager.getInstance(context).setUserId(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(context).setUserID(Long.parseLong(userId));
        AppsFlyersInstance.getInstance(context).setSessionId(SSID);
        PreferenceManager.getInstance(context).setLastLoggedInUserId(Long.parseLong(userId));
    }

    /**
     * Auto-login only reports how long the splash was shown. Every other login persists the
     * medium, the logged-in flags, remember-me credentials, the display name and the autofill
     * entry, and then fires the login or registration events.
     */
    private void setUserData(final String userName, final String password, final int loggedInMedium, boolean isAutoLogin) {
        Log.d(TAG, "setUserData(): userName: " + userName + " loggedInMedium: " +
                loggedInMedium + " isAutoLogin: " + isAutoLogin);

        if (isAutoLogin) {
            // For example, with timeStarted 1000 and a current time of 4000, the event reports a
            // totalTime of "3000" ms.
            long totalTime = System.currentTimeMillis() - timeStarted;
            String metaDataInString = NativeUtil.getRegRevampMetaData(
                    context, userName, String.valueOf(totalTime), "lobby", null, null, -1, -1);
            metaDataInString = MobMandatoryRegMetadata.getMetadataExtra(metaDataInString, null);
            NativeUtil.trackEvents(context, "user_timing", "landingScreen/splashVisibleTime", "splash/autologin/lobby", metaDataInString);

        } else {
            PreferenceManager.getInstance(context).setLoggedInMedium(loggedInMedium);
            PreferenceManager.getInstance(context).setLoggedInStatus(true);
            PreferenceManager.getInstance(context).setLoggedInOnce("true");

            // Credentials are kept only with remember-me on; an empty password leaves any earlier
            // stored password in place.
            if (!TextUtils.isEmpty(userName) && PreferenceManager.getInstance(context).getRememberMe()) {
                PreferenceManager.getInstance(context).setUserName(userName);
                if (!TextUtils.isEmpty(password)) {
                    PreferenceManager.getInstance(context).setPassword(password);
                }
            }

            PreferenceManager.getInstance().setUserNameForDisplay(userName);

            saveUserInDB(userName);

            addEventsForLoginRegister(loggedInMedium, userName);
        }
    }

    /**
     * Maps the medium to attribution events: 890 sends af_login "form" plus a login-success
     * tracking event, 891 sends af_login "fb", 892 sends af_complete_registration "fb", and 893
     * sends af_complete_registration "form" plus a registration-success tracking event. Any other
     * medium sends nothing.
     */
    private void addEventsForLoginRegister(int loggedInMedium, String userName){
        HashMap<String, Object> eventValue = new HashMap<>();
        switch (loggedInMedium) {
            case 890:
                eventValue.put("login_method", "form");
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", eventValue);

                String loginMetaData = NativeUtil.getRegRevampMetaData(context, userName, null, null, null, null, -1, -1);
                NativeUtil.trackEvents(context, "action_succeeded", "landingScreen/loginForm/loginButton/loginSuccess", "/player/nativelobby.html", loginMetaData);
                break;
            case 891:
                eventValue.put("login_method", "fb");
                AppsFlyersInstance.getInstance(context).sendEvent("af_login", eventValue);
                break;
            case 892:
                eventValue.put("af_registration_method", "fb");
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", eventValue);
                break;
            case 893:
                eventValue.put("af_registration_method", "form");
                AppsFlyersInstance.getInstance(context).sendEvent("af_complete_registration", eventValue);

                String metaData = NativeUtil.getRegRevampMetaData(context, userName, null, null, null, null, -1, -1);
                // The journey type's ordinal is added only when one is set; the extra metadata is
                // appended afterwards either way.
                metaData = (getJourneyType() != null) ? MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, "journeyType", getJourneyType().ordinal()) : metaData;
                metaData = MobMandatoryRegMetadata.getMetadataExtra(metaData, null);
                NativeUtil.trackEvents(context, "action_succeeded", "landingScreen/registrationForm/registerButton/registrationSuccess", "/player/nativelobby.html", metaData);
                break;
            default:
                break;
        }
    }

    /**
     * An empty user name is skipped, so the autofill store never gets blank entries; each insert
     * opens and closes its own connection.
     */
    private void saveUserInDB(final String userName) {
        if (!TextUtils.isEmpty(userName)){
            AutoFillDBManager dbManager = new AutoFillDBManager(context);
            dbManager.open();
            dbManager.insert(userName);
            dbManager.close();
        }
    }

    /**
     * Sets the attribution parameters for this session and then sends a login or register event
     * according to the medium in preferences, not according to anything passed in. For an
     * auto-login that is whatever medium an earlier login stored. An empty user id returns before
     * anything is set.
     */
    private void fireUtmEvents(final String userId, String sessionId, boolean isAutoLogin) {
        Log.i(TAG, "call: fireUtmEvents: " +isAutoLogin);
        if(TextUtils.isEmpty(userId)) {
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

        //fire UTM events
        Bundle bundle = new Bundle();
        // 890 and 891 share a branch that sends "login" only for non-auto logins; 892 and 893
        // share a branch that always sends "register".
        switch (PreferenceManager.getInstance(context).getLoggedInMedium()) {
            case 890:
            case 891:
                if (PreferenceManager.getInstance(context).getLoggedInMedium()
                        == 890) {
                    bundle.putString("login_method", "form");
                } else {
                    bundle.putString("login_method", "fb");
                }
                addPushTokenToNAE();
                if (!isAutoLogin){
                    NativeUtil.sendNAEEvents("login", bundle);
                }
                break;
            case 892:
            case 893:
                addPushTokenToNAE();
                // This flag chooses both the registration_method value in the bundle and the label
                // passed to logEventSignUp.
                boolean isMedium892 = PreferenceManager.getInstance(context).getLoggedInMedium() == 892;
                if (isMedium892) {
                    bundle.putString("registration_method", "form");
                } else {
                    bundle.putString("registration_method", "fb");
                }
                NativeUtil.sendNAEEvents("register", bundle);
                FirebaseAnalyticsWrapper.logEventSignUp(isMedium892 ? "Facebook" : "Email");
                break;
            default:
                break;
        }
        // Removing utmParams after the events means later request payloads, which copy all
        // attribution params into "nae", no longer include them.
        NativeAppAttribution.getInstance(context).removeParam("utmParams");
    }

    /**
     * Reads the stored push registration id from the preferences file named UnityActivity.TAG and
     * adds it as gcmId only when it is non-empty.
     */
    private void addPushTokenToNAE(){
        SharedPreferences pref = context.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE);
        String registrationId = pref.getString("registration_id_2", "");
        if (!TextUtils.isEmpty(registrationId)){
            NativeAppAttribution.getInstance(context).setParam("gcmId", registrationId);
        }
    }

    /**
     * Opens the notifier connection for the logged-in user and emits "success" once
     * initNotifierConn returns; that value is what registrationSuccess finally receives.
     * Exceptions are tracked as a failed notifierConnection and forwarded unless the subscriber
     * has been disposed.
     */
    private Observable<String> getNotifierObservable(final long userId) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) {
                try {
                    Log.d(TAG, "getNotifierObservable(): userId: " + userId);
                    view.trackDataForApiAndNotifierTimeDiff();
                    // The connection start time is recorded just before initialising, so elapsed
                    // time can be measured from this point.
                    ApplicationConstants.edsConnectionStartTime = System.currentTimeMillis();
                    NativeUtil.notifierRequestHandler = new NotifierRequestHandler();
                    NativeUtil.notifierRequestHandler.initNotifierConn(UrlUtil.edsNotifierUrl,
                            userId,
                            3,
                            EdsMessageHandler.getInstance(),
                            new ConfigProps(),
                            "8.33",
                            "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) ? 1 : 2,
                            NativeUtil.SSID);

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
        return observable;
    }

    /**
     * Wraps view.launchLobby so it runs only when subscribed; sendZoneMessage subscribes it on the
     * main thread because it touches the view.
     */
    private Observable launchLobbyObservable() {
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                view.launchLobby(false, false, null, null, false);
                observableEmitter.onComplete();
            }
        });

        return observable;
    }

    @Override
    public void sendZoneMessage(final String start, final String end) {
        Log.d(TAG, "sendZoneMessage(): start: " + start + " end: " + end);
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        hasRecievedZoneMessage = true;
        mobVerificationSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RegMobVerificationState>() {
                    @Override
                    public void accept(RegMobVerificationState state) throws Exception {
                        EdsMessageHandler.isPostLoginRegister = false;
                        // Clearing here cancels the pending tutorial timer, so the fallback lobby
                        // launch cannot also fire.
                        compositeDisposable.clear();
                        // A tutorial is shown when either start or end is non-empty, and the lobby
                        // is launched only when both are empty. For example, start "" and end "3"
                        // sends "3" to tutorialSubject.
                        if (!(TextUtils.isEmpty(start) && TextUtils.isEmpty(end))) {
                            tutorialSubject.onNext(end);
                        } else {
                            if(!startedLobbyLoad) {
                                startedLobbyLoad = true;
                                launchLobbyObservable()
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe();
                            }
                        }
                        // Completing the subject means a later subscription to it receives no
                        // state, so a second zone message cannot repeat this decision.
                        mobVerificationSubject.onComplete();
                    }
                });
    }


    /**
     * Timeout path: if no zone message has arrived and the lobby has not been started, it cancels
     * pending work, drops the zone callback, closes the verification gate, reports the wait time
     * and launches the lobby.
     */
    private void handleMobileVerificationNotRequired(long timerCompleteTimeStamp) {
        if (!hasRecievedZoneMessage && !startedLobbyLoad) {
            startedLobbyLoad = true;
            compositeDisposable.clear();
            EdsMessageHandler.getInstance().setEdsMessageCallback(null);
            long timeOut = Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD);
            if (timerCompleteTimeStamp > 0)
                timeOut = timeOut + (System.currentTimeMillis() - timerCompleteTimeStamp);
            // A zone message that slips in after this point subscribes to a completed subject and
            // receives no state, so the lobby is never launched twice.
            mobVerificationSubject.onComplete();
            String metaDataInString = NativeUtil.getAnalyticsMetadata(
                    context, "", "tutorial message not received within threshold: " + timeOut + " ms");
            NativeUtil.trackEvents(context, "action_failed",
                    "splash/login-register/tutorialShown",
                    "splash/login-register/lobby", metaDataInString);

            view.launchLobby(false, false, null, null, false);
        }
    }

    @Override
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds(): ");
        tutorialDisposable.add(
                tutorialSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getTutorialSubscriber()));
    }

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
     * Completes the tutorial subject before showing the tutorial, so only one tutorial is shown
     * even if another value is pushed later.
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
     * Renames the autofill entry from the user name currently in preferences to the newly assigned
     * one, in a connection opened and closed around the single update.
     */
    private void updateUserNameToDB(final String newAssignedUserName){
        AutoFillDBManager adapter = new AutoFillDBManager(context);
        adapter.open();
        adapter.updateUserName(PreferenceManager.getInstance(context).getUserName(), newAssignedUserName);
        adapter.close();
    }

    /**
     * Wraps the non-empty TrueProfile fields under "trueProfile" and adds an empty refCode,
     * isPlayCircle false and the common login fields. If any put throws, the method still returns
     * whatever had been built so far.
     */
    private String buildAPIPayloadForTrueCallerReg(String payload, String signature, String signatureAlgorithm){
        JSONObject jsonObj = new JSONObject();
        JSONObject tcJsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(payload)){
                tcJsonObj.put("payload", payload);
            }
            if (!TextUtils.isEmpty(signature)){
                tcJsonObj.put("signature", signature);
            }
            if (!TextUtils.isEmpty(signatureAlgorithm)){
                tcJsonObj.put("signatureAlgorithm", signatureAlgorithm);
            }
            jsonObj.put("trueProfile", tcJsonObj);
            jsonObj.put("refCode", "");
            jsonObj.put("isPlayCircle", false);
            addCommonLoginRequestParam(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return jsonObj.toString();
    }


    /**
     * Step-one body: mobile and refCode are included only when non-empty, followed by the common
     * login fields.
     */
    private String buildStep1APIPayload(final String mobileNo, final String inviteCode){
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mobileNo)){
                jsonObj.put("mobile", mobileNo);
            }
            if (!TextUtils.isEmpty(inviteCode)){
                jsonObj.put("refCode", inviteCode);
            }
            addCommonLoginRequestParam(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return jsonObj.toString();
    }

    /**
     * Login verification sends isLogin, reasonCode and challenge, while registration sends
     * uniqueIdentifier instead. Android's JSONObject.put removes the key when the value is null,
     * so a null reasonCode simply leaves it out.
     */
    private String buildStep2APIPayload(String mobile, String otp, boolean isLogin, String uniqueIdentifier, Long reasonCode, String challenge) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("otp", otp);
            if(isLogin) {
                jsonObject.put("isLogin", isLogin);
                jsonObject.put("reasonCode", reasonCode);
                jsonObject.put("challenge", challenge);
            } else {
                jsonObject.put("uniqueIdentifier", uniqueIdentifier);
            }

            addCommonLoginRequestParam(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Social step-one body: mobile is included only when non-empty, while email and challenge are
     * always put, and so are dropped only when they are null.
     */
    private String buildStep1SocialAPIPayload(final String email, final String mobileNo, final String inviteCode, final String challenge){
        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mobileNo)){
                jsonObj.put("mobile", mobileNo);
            }
            jsonObj.put("email", email);
            jsonObj.put("challenge", challenge);
            addCommonLoginRequestParam(jsonObj);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return jsonObj.toString();
    }

    /**
     * Social register body: mobile, email, OTP and uniqueIdentifier are put as given, followed by
     * the common login fields.
     */
    private String buildStep2SocialAPIPayload(final String email, String mobile, String otp, String uniqueIdentifier) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("email", email);
            jsonObject.put("otp", otp);
            jsonObject.put("uniqueIdentifier", uniqueIdentifier);
            addCommonLoginRequestParam(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Adds the device, channel, location and attribution fields that every auth request carries.
     * It throws rather than catching, so each builder's catch decides what happens to a half-built
     * body.
     */
    private void addCommonLoginRequestParam (JSONObject jsonObj) throws Exception {
        jsonObj.put("fromPage", UrlUtil.mrcUrl);
        jsonObj.put("channelId", "3");
        jsonObj.put("isMobileMandatory", true);
        jsonObj.put("keepMeSignedIn", true);
        jsonObj.put("deviceId", NativeUtil.getDeviceId(context));

        String geoLoc = LocationFetchUtils.getGeoLocationInfo();
        // A non-empty geo state is sent under both geoLocState and state; coordinates are sent
        // only when latitude and longitude are both known.
        if (!TextUtils.isEmpty(geoLoc)){
            jsonObj.put("geoLocState", geoLoc);
            jsonObj.put("state", geoLoc);
        }
        Double lat = LocationFetchUtils.getLatitude();
        Double lng = LocationFetchUtils.getLongitude();
        if (lat != null && lng != null){
            jsonObj.put("longitude", lng);
            jsonObj.put("latitude", lat);
        }

        JSONObject naeParam = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
        Bundle naeExtraBundle = NativeAppAttribution.getInstance(context).getParams();
        Set<String> keys = naeExtraBundle.keySet();
        // Each attribution param is stringified and merged into the fetched attribution JSON,
        // which is then sent as "nae"; a Bundle key overwrites an existing key of the same name.
        for(String s : keys){
            naeParam.put(s, String.valueOf(naeExtraBundle.get(s)));
        }
        jsonObj.put("nae", naeParam);
        jsonObj.put("deviceName", Build.MODEL);
    }


    @Override
    public boolean isValidMobile(String mobileNumber) {

        if (mobileNumber != null) {
            if (mobileNumber.isEmpty()) {
                view.showError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile));
                return false;
            } else if(mobileNumber.length() != 10) {
                view.showError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile));
                return false;
            }
            return true;
        }
        view.showError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.enter_valid_mobile));
        return false;
    }
    @Override
    public boolean isValidUserName(String username) {
        Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]", Pattern.CASE_INSENSITIVE);
        if (username != null) {

            if (username.isEmpty()) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_login_field_paj3));
                return false;
            }

            if (username.contains("@")) {
                if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                    view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.enter_valid_email));
                    return false;
                }
            } else if (TextUtils.isDigitsOnly(username) && username.length() != 10) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.enter_valid_mobile));
                return false;
            } else if (pattern.matcher(username).find()) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_chars_username));
                return false;
            } else if (username.length() < 4) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.invalid_username));
                return false;
            }
            return true;
        }
        view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_login_field_paj3));
        return false;
    }

    @Override
    public boolean isValidPassword(String password) {

        if (password.isEmpty()) {
            view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass));
            return false;
        } else if (password.contains(" ")) {
            view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.password_nospaces));
            return false;
        } else if (password.length() < 6) {
            view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.incorrect_password_length));
            return false;
        }

        return true;
    }

    @Override
    public boolean isValidOTP(String otp) {

        if (otp.isEmpty()) {
            view.showError(RummyEnums.ErrorType.OTP, context.getResources().getString(R.string.empty_otp));
            return false;
        } else if (otp.length() != 6) {
            view.showError(RummyEnums.ErrorType.OTP, context.getResources().getString(R.string.enter_valid_otp));
            return false;
        }

        return true;
    }

    @Override
    public boolean isValidInviteCode(String inviteCode) {
        if (TextUtils.isEmpty(inviteCode) || inviteCode.length() == 8) {
            return true;
        }
        view.showError(RummyEnums.ErrorType.INVITE_CODE, context.getResources().getString(R.string.invalid_invite_code));
        return false;
    }

    @Override
    public void onOtpReceived(String otpFromChannel) {
        if (otpFromChannel != null) {
            view.onOTPReceived(otpFromChannel);
        }
    }

    @Override
    public void sendOTPTimeOutTrackingEvent() {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("failure_reason", "OTPAutoFetchTimeout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalytics("action_failed", "otp_autofetched", metadata.toString());
    }

    /**
     * Adds the RC source to the metadata and sends the event with no label.
     */
    private void sendAnalytics(String actionType, String eventId, String stringMetadata){
        String metaData = MobMandatoryRegMetadata.
                getMetadataExtra(stringMetadata, MobMandatoryRegMetadata.Source.RC);
        NativeUtil.trackEvents(context, actionType, eventId, null, metaData);
    }

    @Override
    public MobMandatoryRegMetadata.JourneyType getJourneyType() {
        return journeyType;
    }
}
