/*
 * Runs the login flows for a view: each builds a JSON body, posts it on a new thread inside an
 * RxJava Observable, turns the reply into an emission or an error, and delivers results to view
 * callbacks on the main thread. Successful first-factor, step-2 and stored-credential logins chain
 * into the inherited getUserObservable, while step 1 hands its data to the view to start step 2.
 * Server error codes become view actions, and the sentinel message "doNothing" tells the error
 * consumers that the view was already updated. A failed auto-login can fall back to a login with
 * stored credentials, chosen by the configured path. Subscriptions share the inherited
 * compositeDisposable.
 */
package welrilor.src.bralanor.presenters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.RegMobVerificationState;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import bralanor.network.NetworkManager;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.MobMandatoryRegMetadata;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONException;
import org.json.JSONObject;

import welrilor.src.bralanor.contracts.UserContract;
import welrilor.src.bralanor.models.LoginResponseDataPAJ2;
import welrilor.src.bralanor.models.LoginResponseEntityPAJ2;
import welrilor.src.bralanor.models.LoginResponsePAJ2;
import welrilor.src.bralanor.userentry.login.models.LoginError;
import welrilor.src.bralanor.userentry.login.models.LoginResponse;

/**
 * compositeDisposable, mobVerificationSubject and getUserObservable come from UserPresenter; every
 * subscription made here is added to that shared disposable, so clearing it in an error consumer
 * cancels all login work in flight.
 */
public class LoginPresenter extends UserPresenter implements UserContract.LoginPresenter {

    private static final String TAG = "LoginPresenter";

    /**
     * Used for preference, network and tracking singletons and for string resources; kept here
     * alongside the copy passed to super.
     */
    private Context context;

    /**
     * Target of all error, loader, dialog and two-factor page callbacks made from the parsers and
     * consumers below.
     */
    private UserContract.View view;

    /**
     * Guards loginUserStep2PAJ2 against a second submission while one is in flight; it is set on
     * entry and cleared 200 ms after step 2 succeeds or fails. It is volatile because the delayed
     * clear runs on the main looper while the success path is reached from a worker thread.
     */
    private volatile boolean IS_LOGIN_PROCESS_STARTED = false;

    /**
     * Set only by the three-argument constructor; step 2 and the step-1 success consumer call it,
     * so those flows need a presenter built with that constructor.
     */
    private UserContract.UserPresenterView userPresenterView;

    /**
     * Leaves userPresenterView null, which suits the single-request login and auto-login flows.
     */
    public LoginPresenter(UserContract.View view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    /**
     * Delegates to the two-argument constructor first, then stores the callback used by the
     * two-step flow.
     */
    public LoginPresenter(UserContract.View view, Context context, UserContract.UserPresenterView userPresenterView) {
        this(view, context);
        this.userPresenterView = userPresenterView;
    }

    /**
     * Drops the stored session cookie before the network manager cleanup, so the next request
     * starts without the previous session. It runs at the start of a first-factor request sent
     * without a captcha token, of every stored-credential auto-login, and of the fallback
     * re-login.
     */
    private void resetPreviousSession() {
        NetworkUtils.getInstance(context).removeSessionCookie();

        // ---- Reset previous auth keys & cleanup previous socket data if have any
        NetworkManager.getInstance(context, false).cleanup();
    }

    @Override
    public void loginUser(final String userName, final String password, final String recaptchaToken) {
        // Tells any pending mobile-verification step that it is not required for this login; a
        // completed subject is skipped because RxJava subjects ignore onNext after completion.
        if (mobVerificationSubject !=null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        }

        // The first-factor reply only matters for success or failure: flatMap logs it and then
        // switches to getUserObservable with the same credentials. Both network calls run on a new
        // thread and callbacks on the main thread, and an error from either stage reaches
        // loginError.
        compositeDisposable.add(
                getLoginObservable(userName, password, recaptchaToken)
                        .flatMap(new Function<String, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(String response) throws Exception {
                                Log.i(TAG, "apply: " + response);
                                return getUserObservable(userName, password, ApplicationConstants.LOGGED_IN_VIA_RC, false);
                            }
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(loginSuccess(), loginError()));
    }

    @Override
    public void loginUserStep1PAJ2(final String userInput, final String recaptchaToken) {
        if (mobVerificationSubject !=null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        }

        // Step 1 does not chain into getUserObservable; its success consumer stores the reply and
        // asks the view to start step 2 with the returned challenge.
        compositeDisposable.add(
                getLoginStep1ObservablePAJ2(userInput, recaptchaToken)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(loginStep1SuccessPAJ2(userInput), loginStep1ErrorPAJ2()));
    }

    @Override
    public void loginUserStep2PAJ2(final String userInput, final String otpOrPassword, final boolean isVerificationTypeOTP,
                               final int reasonCode, final String challenge, final boolean keepMeSignedIn, final String recaptchaToken) {

        // prevent multiple triggering of login
        if (!IS_LOGIN_PROCESS_STARTED) {
            IS_LOGIN_PROCESS_STARTED = true;

            // An error from either the step-2 request or the user request goes to
            // loginStep2ErrorPAJ2, which clears the guard so the user can submit again.
            compositeDisposable.add(
                    getLoginStep2ObservablePAJ2(userInput, otpOrPassword, isVerificationTypeOTP,
                            reasonCode, challenge, keepMeSignedIn, recaptchaToken)
                            .flatMap(new Function<LoginResponsePAJ2, ObservableSource<String>>() {
                                @Override
                                public ObservableSource<String> apply(LoginResponsePAJ2 loginResponsePAJ2) throws Exception {
                                    // Runs on the worker thread, so the guard is cleared through
                                    // the main-looper handler rather than directly; a submit
                                    // arriving within the 200 ms window is still ignored.
                                    resetLoginProcessStarted();

                                    // The password is forwarded only when step 2 used one; for an
                                    // OTP, such as "123456", getUserObservable receives an empty
                                    // password.
                                    String password = "";
                                    if (!isVerificationTypeOTP) password = otpOrPassword;

                                    PreferenceManager.getInstance(context).setFilledOtpWhileLogin(isVerificationTypeOTP);
                                    // Uses the challenge from the step-2 reply, not the one from
                                    // step 1 that was sent in the request.
                                    return getUserObservable(userInput, loginResponsePAJ2.getChallenge(), password, ApplicationConstants.LOGGED_IN_VIA_RC);
                                }
                            })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(loginSuccess(), loginStep2ErrorPAJ2()));
        }
    }

    /**
     * Posts the clear to the main looper after 200 ms, so the same call works from the worker
     * thread in the success flatMap and from the main-thread error consumer.
     */
    private void resetLoginProcessStarted() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IS_LOGIN_PROCESS_STARTED = false;
            }
        },200);
    }

    @Override
    public void autoLoginUserPAJ2(final String userName, final String password, final String recaptchaToken) {
        if (mobVerificationSubject !=null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        }
        // Resets the session, posts the stored token or password, then fetches the user with the
        // returned challenge; failures are shown through loginStep1ErrorPAJ2 as USERNAME-type
        // errors.
        compositeDisposable.add(
                getAutoLoginObservablePAJ2(userName, password, recaptchaToken)
                        .flatMap(new Function<LoginResponsePAJ2, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(LoginResponsePAJ2 loginResponsePAJ2) throws Exception {
                                return getUserObservable(userName, loginResponsePAJ2.getChallenge(), password, ApplicationConstants.LOGGED_IN_VIA_RC);
                            }
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(loginSuccess(), loginStep1ErrorPAJ2()));
    }

    @Override
    public void autoLoginUser() {
        if (mobVerificationSubject !=null && !mobVerificationSubject.hasComplete()) {
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);
        }
        // REGISTER_VIA_RC becomes LOGGED_IN_VIA_RC and REGISTER_VIA_FB becomes LOGGED_IN_VIA_FB;
        // any other stored medium is left unchanged.
        if (PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_RC) {
            PreferenceManager.getInstance(context).setLoggedInMedium(ApplicationConstants.LOGGED_IN_VIA_RC);
        } else if (PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_FB) {
            PreferenceManager.getInstance(context).setLoggedInMedium(ApplicationConstants.LOGGED_IN_VIA_FB);
        }
        // Skips the login request and goes straight to getUserObservable with empty credentials,
        // -1 and true; failures go to autoLoginError, which can fall back to a credential login.
        compositeDisposable.add(
                getUserObservable("", "", -1, true)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(loginSuccess(), autoLoginError()));
    }

    /**
     * Emits the raw reply only when it reports a successful login. Observable.create defers the
     * work until subscription, and an exception thrown in the body, such as a JSONException from
     * the body builder or a Gson parse error, reaches the subscriber as onError.
     */
    private Observable<String> getLoginObservable(final String userName, final String password, final String recaptchaToken) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An empty token marks a first attempt and resets the old session; a retry that
                // carries a captcha token skips the reset and keeps the current session cookie.
                if (TextUtils.isEmpty(recaptchaToken)) {
                    // ---- Clean any previous pending session data
                    resetPreviousSession();
                }

                String postData = buildLoginObject(userName, password, recaptchaToken);
                String response = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "j_spring_security_check", "application/json", postData, true);
                // A null reply becomes a generic "Please try again..." error, which loginError
                // then replaces with its own generic message; the isDisposed check avoids
                // signalling a subscription that was already cleared.
                if (response != null) {
                    LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                    if (loginResponse.isLoginSuccessful()) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    } else {
                        // The parser decides which view action to take and which message the error
                        // carries.
                        parseLoginErrorResponse(emitter, loginResponse.getLoginError(), userName, password);
                    }
                } else {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }

    /**
     * Emits the step-1 data payload that the view needs for step 2, or an error whose message the
     * step-1 error consumer maps for display.
     */
    private Observable<LoginResponseDataPAJ2> getLoginStep1ObservablePAJ2(final String userName, final String recaptchaToken) {

        return Observable.create(new ObservableOnSubscribe<LoginResponseDataPAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResponseDataPAJ2> emitter) throws Exception {
                if (TextUtils.isEmpty(recaptchaToken)) {
                    // ---- Clean any previous pending session data
                    resetPreviousSession();
                }
                String postData = buildLoginStep1PAJ2APIObject(userName, recaptchaToken);
                // Posts through postLoginPAJ2Data rather than postData, the call used by every
                // two-step and auto-login request.
                String response = NetworkUtils.getInstance(context).postLoginPAJ2Data(UrlUtil.mrcUrl + "api/fl/auth/v2/getLogin", "application/json", postData, true);

                if (response != null) {
                    LoginResponseEntityPAJ2 loginResponseEntityPAJ2 = new Gson().fromJson(response, LoginResponseEntityPAJ2.class);
                    // Two replies lead on to step 2: success with auth status 10, which also
                    // records that the user has logged in once, and a failure whose reason code is
                    // 3. Either way the data payload is emitted.
                    if (loginResponseEntityPAJ2 != null
                            && loginResponseEntityPAJ2.getSuccess()
                            && loginResponseEntityPAJ2.getData() != null
                            && loginResponseEntityPAJ2.getData().getAuthStatus() == 10) {
                        PreferenceManager.getInstance(context).setLoggedInOnce("true");
                        emitter.onNext(loginResponseEntityPAJ2.getData());
                        emitter.onComplete();
                    } else if (loginResponseEntityPAJ2 != null
                            && !loginResponseEntityPAJ2.getSuccess()
                            && loginResponseEntityPAJ2.getData() != null
                            && loginResponseEntityPAJ2.getData().getReasonCode() == 3) {
                        emitter.onNext(loginResponseEntityPAJ2.getData());
                        emitter.onComplete();
                    } else {
                        // Gson returns null for an empty reply body, which gets the generic retry
                        // message; any other reply is mapped by the step-1 parser.
                        if (loginResponseEntityPAJ2 == null) {
                            emitter.onError(new Throwable("Please try again..."));
                        } else {
                            parseLoginStep1ErrorResponsePAJ2(emitter, loginResponseEntityPAJ2, userName);
                        }
                    }
                } else {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }

    /**
     * No session reset happens here, so step 2 is sent with the session left by step 1 and carries
     * only the step-1 challenge, not the user identifier.
     */
    private Observable<LoginResponsePAJ2> getLoginStep2ObservablePAJ2(final String userInput, final String otpOrPassword,
                                                                      final boolean isVerificationTypeOTP, final int reasonCode,
                                                                      final String challenge, final boolean keepMeSignedIn, final String recaptchaToken) {

        return Observable.create(new ObservableOnSubscribe<LoginResponsePAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResponsePAJ2> emitter) throws Exception {

                String postData = buildLoginStep2PAJ2APIObject(otpOrPassword, isVerificationTypeOTP,
                        reasonCode, challenge, keepMeSignedIn, recaptchaToken);
                String response = NetworkUtils.getInstance(context).postLoginPAJ2Data(UrlUtil.mrcUrl + "api/fl/auth/v2/login",
                        "application/json", postData, true);
                // The OTP-running status is reset as soon as the POST returns, before the reply is
                // checked, so it is reset for success, failure and a null reply alike.
                userPresenterView.resetOtpVerificationRunningStatusWithDelay(0);

                if (response != null) {
                    LoginResponsePAJ2 loginResponsePAJ2 = new Gson().fromJson(response, LoginResponsePAJ2.class);
                    // A parsed reply that is not successful is mapped by the step-2 parser with
                    // the user input and the OTP or password, which may be passed on to the
                    // human-verification dialog or the two-factor page.
                    if (loginResponsePAJ2 != null && loginResponsePAJ2.isLoginSuccessful()) {
                        emitter.onNext(loginResponsePAJ2);
                        emitter.onComplete();
                    } else if (loginResponsePAJ2 != null) {
                        parseLoginStep2ErrorResponsePAJ2(emitter, loginResponsePAJ2, userInput, otpOrPassword);
                    } else {
                        emitter.onError(new Throwable("Please try again..."));
                    }
                } else {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }

    /**
     * Unlike the other request builders, this one always resets the previous session, because it
     * starts a new login from stored values.
     */
    private Observable<LoginResponsePAJ2> getAutoLoginObservablePAJ2(final String userName, final String password, final String recaptchaToken) {

        return Observable.create(new ObservableOnSubscribe<LoginResponsePAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResponsePAJ2> emitter) throws Exception {
                // ---- Clean any previous pending session data
                resetPreviousSession();

                String postData = buildAutoLoginPAJ2APIObject(password, recaptchaToken);
                String response = NetworkUtils.getInstance(context).postLoginPAJ2Data(UrlUtil.mrcUrl + "api/fl/auth/v2/autoLogin",
                        "application/json", postData, true);

                if (response != null) {
                    LoginResponsePAJ2 loginResponsePAJ2 = null;
                    // A malformed reply is logged to Crashlytics instead of failing the stream
                    // with the parse exception; the reply object stays null and the generic retry
                    // error is emitted.
                    try {
                        loginResponsePAJ2 = new Gson().fromJson(response, LoginResponsePAJ2.class);
                    } catch (JsonSyntaxException e) {
                        FirebaseCrashlytics.getInstance().log(TAG + "::getAutoLoginObservablePAJ2::JSON Exception: " + e.getMessage());
                    }

                    if (loginResponsePAJ2 != null && loginResponsePAJ2.isLoginSuccessful()) {
                        emitter.onNext(loginResponsePAJ2);
                        emitter.onComplete();
                    } else if (loginResponsePAJ2 != null) {
                        // Failures reuse the step-2 parser, so human-verification and two-factor
                        // codes are handled as they are after a manual step 2.
                        parseLoginStep2ErrorResponsePAJ2(emitter, loginResponsePAJ2, userName, password);
                    } else {
                        emitter.onError(new Throwable("Please try again..."));
                    }
                } else {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }


    /**
     * Maps a first-factor error code to a view action. The default branch is written first but a
     * switch still matches the listed cases by value. Human verification required and two-factor
     * required update the view and emit "doNothing" so the error consumer shows nothing further;
     * verification failed removes the dialog and emits the server reason; any other code is
     * tracked and emits the reason. Every branch then ends with the OTP autofill check.
     */
    private void parseLoginErrorResponse(final ObservableEmitter<String> emitter,
                                         final LoginError loginError,
                                         final String userName, final String password) {

        switch (loginError.getErrorCode()) {
            default:
                trackEventForDefaultLoginErrors(userName, loginError.getReason());
                if (!emitter.isDisposed()) emitter.onError(new Throwable(loginError.getReason()));
                break;
            case ApplicationConstants.CODE_HUMAN_VERIFICATION_REQUIRED:
                view.showHumanVerificationDialog(userName, password);
                if (!emitter.isDisposed()) emitter.onError(new Throwable("doNothing"));
                break;
            case ApplicationConstants.CODE_HUMAN_VERIFICATION_FAILED:
                view.removeHumanVerificationDialog(userName);
                if (!emitter.isDisposed()) emitter.onError(new Throwable(loginError.getReason()));
                break;
            case ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED:
                // The whole error object is serialized to JSON and handed to the two-factor page
                // along with the credentials.
                view.showTwoFactorAuthPage(userName, password, new Gson().toJson(loginError), ApplicationConstants.LOGGED_IN_VIA_RC);
                if (!emitter.isDisposed()) emitter.onError(new Throwable("doNothing"));
                break;
        }
        disableOTPAutofetchForAllErrorsExcept2FA(loginError.getErrorCode());
    }

    /**
     * Same mapping as parseLoginErrorResponse for the two-step reply type: messages come from
     * getErrorMessage and the two-factor page receives the nested login error rather than the
     * whole reply.
     */
    private void parseLoginStep2ErrorResponsePAJ2(final ObservableEmitter<LoginResponsePAJ2> emitter,
                                         final LoginResponsePAJ2 loginError,
                                         final String userName, final String password) {

        switch (loginError.getErrorCode()) {
                default:
                    trackEventForDefaultLoginErrors(userName, loginError.getErrorMessage());
                    if (!emitter.isDisposed()) emitter.onError(new Throwable(loginError.getErrorMessage()));
                    break;
                case ApplicationConstants.CODE_HUMAN_VERIFICATION_REQUIRED:
                    view.showHumanVerificationDialog(userName, password);
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("doNothing"));
                    break;
                case ApplicationConstants.CODE_HUMAN_VERIFICATION_FAILED:
                    view.removeHumanVerificationDialog(userName);
                    if (!emitter.isDisposed()) emitter.onError(new Throwable(loginError.getErrorMessage()));
                    break;
                case ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED:
                    view.showTwoFactorAuthPage(userName, password, new Gson().toJson(loginError.getLoginError()), ApplicationConstants.LOGGED_IN_VIA_RC);
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("doNothing"));
                    break;
            }
            disableOTPAutofetchForAllErrorsExcept2FA(loginError.getErrorCode());
    }

    /**
     * Step-1 variant with no two-factor case, so that code falls into the default branch and is
     * shown as an error; the verification dialog gets an empty password because step 1 has none.
     */
    private void parseLoginStep1ErrorResponsePAJ2(final ObservableEmitter<LoginResponseDataPAJ2> emitter,
                                              final LoginResponseEntityPAJ2 loginError,
                                              final String userName) {

        switch (loginError.getErrorCode()) {
            default:
                trackEventForDefaultLoginErrors(userName, loginError.getErrorMessage());
                if (!emitter.isDisposed()) emitter.onError(new Throwable(loginError.getErrorMessage()));
                break;
            case ApplicationConstants.CODE_HUMAN_VERIFICATION_REQUIRED:
                view.showHumanVerificationDialog(userName, "");
                if (!emitter.isDisposed()) emitter.onError(new Throwable("doNothing"));
                break;
            case ApplicationConstants.CODE_HUMAN_VERIFICATION_FAILED:
                view.removeHumanVerificationDialog(userName);
                if (!emitter.isDisposed()) emitter.onError(new Throwable(loginError.getErrorMessage()));
                break;
        }
        disableOTPAutofetchForAllErrorsExcept2FA(loginError.getErrorCode());
    }

    /**
     * Sends an "action_failed" event under the "login" category for the first-factor page, with
     * the user name and server message in its metadata; only the default branch of each parser
     * calls it.
     */
    private void trackEventForDefaultLoginErrors(String userName, String msg) {
        String post = MobMandatoryRegMetadata.getMetadataExtra(
                NativeUtil.getRegRevampMetaData(context, userName, null, null, msg, null, -1, -1), null);
        String action = "action_failed";
        String refUrl = "login/authentication/firstFactor";
        String category = "login";
        NativeUtil.trackEvents(context, action, refUrl, category, post);

    }

    /**
     * OTP is not auto filled for any error except the 2FA login error.
     * @param errorCode - login error code
     */
    private void disableOTPAutofetchForAllErrorsExcept2FA(int errorCode) {
        // For example, an error code equal to CODE_TWO_FAC_AUTH_REQUIRED keeps the OTP receiver
        // registered so the two-factor page can autofill; any other code, including human
        // verification, unregisters it using the application context.
        if (!(errorCode == ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED))
            NativeUtil.getInstance().unRegisterAutoFillOTPBR(context.getApplicationContext());
    }


    /**
     * The emitted string is not used; nothing is done on success beyond what the upstream chain
     * already did.
     */
    private Consumer<String> loginSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        };
    }

    // userNameType is the input as entered by the user, without any prefix removed
    private Consumer<LoginResponseDataPAJ2> loginStep1SuccessPAJ2(final String userNameType) {
        // Stores the server-returned input and reason code in preferences, then starts step 2 with
        // those values, the raw input, the challenge and the transaction id turned into a string
        // by concatenation with "". A null payload is ignored.
        return new Consumer<LoginResponseDataPAJ2>() {
            @Override
            public void accept(LoginResponseDataPAJ2 loginResponseData) throws Exception {
                if(loginResponseData != null) {
                    PreferenceManager.getInstance(context).setLastInputTypeWhileLogin(loginResponseData.getUserInput());
                    PreferenceManager.getInstance(context).setLastReasonCodeWhileLogin(loginResponseData.getReasonCode());
                    userPresenterView.startLoginStep2Flow(loginResponseData.getReasonCode(), loginResponseData.getUserInput(),
                        userNameType, loginResponseData.getChallenge(), loginResponseData.getTransactionId() + "");
                }

            }
        };
    }

    private Consumer<Throwable> loginError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String message = throwable.getMessage();
                // "doNothing" means the parser already showed a dialog or page, so the loader is
                // hidden and a DONT_DO_ANYTHING error is sent without logging to Crashlytics.
                if ("doNothing".equalsIgnoreCase(message)) {
                    compositeDisposable.clear();
                    view.hideLoader();
                    view.showError(RummyEnums.ErrorType.DONT_DO_ANYTHING, message);
                    return;
                }

                // The first matching substring wins, so a message containing both "closed" and
                // "credentials" shows the closed-account text. For example "Bad credentials"
                // becomes "Invalid Username/Email or Password"; a Self-Exclusion message is kept;
                // null or anything else becomes the generic retry text.
                if (message != null && message.contains("closed")) {
                    message = "Account has been Closed!";
                } else if (message != null && message.contains("credentials")) {
                    message = "Invalid Username/Email or Password";
                } else if (message != null && (message.contains("unknown error") || message.contains("User not allowed"))) {
                    message = "Not authorised to login from this network";
                } else if (message != null && message.contains("Self-Exclusion")) {
                    // self-exclusion message is shown as received
                } else {
                    message = "We are facing some issue, Please try again later...";
                }
                view.showError(RummyEnums.ErrorType.DEFAULT, message);

                // ---- log the error into Realtime crash event
                FirebaseCrashlytics.getInstance().log(message);
                compositeDisposable.clear();
            }
        };
    }

    /**
     * Used by step 1 and by the stored-credential auto-login; a null result from the mapper means
     * the "doNothing" case was already handled, so nothing more is shown or logged.
     */
    private Consumer<Throwable> loginStep1ErrorPAJ2() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String errorMsg = handleLoginPAJ2ErrorMsg(throwable.getMessage());
                if (errorMsg == null) return;
                view.showError(RummyEnums.ErrorType.USERNAME, errorMsg);
                // ---- log the error into Realtime crash Event
                FirebaseCrashlytics.getInstance().log(errorMsg);
                compositeDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> loginStep2ErrorPAJ2() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The guard is cleared before the message check, so a retry becomes possible even
                // after a "doNothing" error.
                resetLoginProcessStarted();

                String errorMsg = handleLoginPAJ2ErrorMsg(throwable.getMessage());
                if (errorMsg == null) return;
                view.showError(RummyEnums.ErrorType.MOBILE, errorMsg);
                // ---- log the error into Realtime crash Event
                FirebaseCrashlytics.getInstance().log(errorMsg);
                compositeDisposable.clear();
            }
        };
    }

    /**
     * Returns null after handling "doNothing" itself. Otherwise "closed" and network-refusal
     * messages get fixed text and "credentials" gets a string resource; unlike loginError, any
     * other non-null message is returned unchanged, and only a null message becomes the generic
     * retry text.
     */
    private String handleLoginPAJ2ErrorMsg(String message) {
        if ("doNothing".equalsIgnoreCase(message)) {
            compositeDisposable.clear();
            view.hideLoader();
            PreferenceManager pm = PreferenceManager.getInstance();
            ConfigABValue configABValue = pm.getConfigABValue();
            view.showError(RummyEnums.ErrorType.DONT_DO_ANYTHING, message);
            return null;
        }
        String errorMessage = "We are facing some issue, Please try again later...";
        if (message != null) {
            if (message.contains("closed")) {
                message = "Account has been Closed!";
            } else if (message.contains("credentials")) {
                message = context.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.invalid_input_login_field_paj2);
            } else if (message.contains("unknown error") || message.contains("User not allowed")) {
                message = "Not authorised to login from this network";
            }
            return message;
        } else {
            return errorMessage;
        }
    }

    private Consumer<Throwable> autoLoginError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d(TAG, "autoLoginError(): error: " + throwable.getMessage());
                // Only the exact message "auto_login_failed", ignoring case, triggers the fallback
                // login; any other error shows the generic DEFAULT error and leaves the disposable
                // untouched.
                if ("auto_login_failed".equalsIgnoreCase(throwable.getMessage()))
                    reLoginUsers();
                else {
                    view.showError(RummyEnums.ErrorType.DEFAULT, "We are facing some issue, Please try again later...");
                }
            }
        };
    }

    /**
     * Records the auto-login outcome as an "action_succeeded" event with an empty reason before
     * falling back to a credential login.
     */
    private void reLoginUsers() {

        Log.d(TAG, "reLoginUsers(): loggedInMedium: "+PreferenceManager.getInstance(context).getLoggedInMedium());
        String reasonString = "";
        String metadata = NativeUtil.getAnalyticsMetadata(context, reasonString);
        String action = "action_succeeded";
        String refUrl = "auto_login";
        String category = "login";
        // The category becomes "login/auto_login".
        category = category + "/" + "auto_login";
        NativeUtil.trackEvents(context, action, refUrl, category, metadata);

        //auto login failed, hence go for normal login
        reInitiateRCLogin();
    }

    private void reInitiateRCLogin() {
        // The session is reset and pending work cleared before a new login starts from stored
        // values.
        resetPreviousSession();

        //---- clear all disposables which is in progress.
        compositeDisposable.clear();

        String loginId = PreferenceManager.getInstance(context).getUserName();
        String loginPwd = PreferenceManager.getInstance(context).getPassword();
        String challenge = PreferenceManager.getInstance(context).getLoginChallenge();

        // TEST_PATH_1, 2, 4 or 5 use the two-step auto-login with the stored challenge sent as its
        // token; any other path, or no config, uses the single-request login with an empty captcha
        // token, which makes getLoginObservable reset the session once more.
        if (isPasswordNotMandatoryPath() || showNewLoginPAJScreen()) {
            autoLoginUserPAJ2(loginId, loginPwd, challenge);
        } else {
            loginUser(loginId, loginPwd, "");
        }
    }

    /**
     * True only for TEST_PATH_2 or TEST_PATH_5; a missing config gives false.
     */
    private boolean isPasswordNotMandatoryPath() {
        PreferenceManager pm = PreferenceManager.getInstance(context);
        ConfigABValue configABValue = pm.getConfigABValue();
        if (configABValue != null && (configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_2
                || configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_5)) return true;
        return false;
    }

    /**
     * True only for TEST_PATH_1 or TEST_PATH_4; a missing config gives false.
     */
    private boolean showNewLoginPAJScreen() {
        PreferenceManager pm = PreferenceManager.getInstance(context);
        ConfigABValue configABValue = pm.getConfigABValue();
        if (configABValue != null && (configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_1
                || configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_4)) return true;
        return false;
    }

    /**
     * Uses the j_username and j_password field names and always includes captchaToken, even when
     * it is empty.
     */
    private String buildLoginObject(final String userName, final String password, final String recaptchaToken) throws Exception {
        JSONObject jsonLoginObject = new JSONObject();
        jsonLoginObject.put("j_username", userName);
        jsonLoginObject.put("j_password", password);
        jsonLoginObject.put("captchaToken", recaptchaToken);

        addCommonLoginRequestParam(jsonLoginObject);

        return jsonLoginObject.toString();
    }

    /**
     * The captcha token is added only when non-empty, so a first attempt sends just the login id
     * and the common fields.
     */
    private String buildLoginStep1PAJ2APIObject(final String userName, final String recaptchaToken) throws Exception {
        JSONObject jsonLoginStep1Object = new JSONObject();
        jsonLoginStep1Object.put("loginid", userName);
        if (!TextUtils.isEmpty(recaptchaToken))
            jsonLoginStep1Object.put("captchaToken", recaptchaToken);

        addCommonLoginRequestParam(jsonLoginStep1Object);

        return jsonLoginStep1Object.toString();
    }

    /**
     * userName is not sent in step 2; the OTP or password is submitted against the user of step 1.
     */
    private String buildLoginStep2PAJ2APIObject(final String otpOrPassword, final boolean isOTPEntered,
                                                final int reasonCode, final String challenge, final boolean keepMeSignedIn,
                                                final String recaptchaToken) throws Exception {
        // The secret goes under "otp" or "passwd" depending on the flag; for example, a password
        // entry with reason code 2 sends {"passwd": ..., "reasonCode": 2, "challenge": ...,
        // "keepMeSignedIn": ...} plus the common fields.
        JSONObject jsonLoginStep2Object = new JSONObject();
        if (isOTPEntered) jsonLoginStep2Object.put("otp", otpOrPassword);
        else jsonLoginStep2Object.put("passwd", otpOrPassword);
        jsonLoginStep2Object.put("reasonCode", reasonCode);
        jsonLoginStep2Object.put("challenge", challenge);
        jsonLoginStep2Object.put("keepMeSignedIn", keepMeSignedIn);
        if (!TextUtils.isEmpty(recaptchaToken))
            jsonLoginStep2Object.put("captchaToken", recaptchaToken);

        addCommonLoginRequestParam(jsonLoginStep2Object);

        return jsonLoginStep2Object.toString();
    }

    /**
     * Sends the stored login token when present, otherwise the password.
     */
    private String buildAutoLoginPAJ2APIObject(final String password, final String recaptchaToken) throws Exception {
        // keepMeSignedIn is always true here and the user id comes from preferences rather than
        // from the caller.
        JSONObject jsonLoginStep2Object = new JSONObject();
        // The token is trimmed before the check, so a value of "   " counts as absent and the
        // password is sent instead.
        if (recaptchaToken != null && !recaptchaToken.trim().isEmpty()) {
            jsonLoginStep2Object.put("token", recaptchaToken);
        } else {
            jsonLoginStep2Object.put("passwd", password);
        }
        jsonLoginStep2Object.put("keepMeSignedIn", true);
        jsonLoginStep2Object.put("userId", PreferenceManager.getInstance(context).getUserId());

        addCommonLoginRequestParam(jsonLoginStep2Object);

        return jsonLoginStep2Object.toString();
    }

    /**
     * Adds fields shared by every login request. A JSONException thrown here propagates to the
     * builder's caller inside Observable.create and so reaches the subscriber as an error.
     */
    private void addCommonLoginRequestParam(JSONObject jsonLoginObject) throws JSONException {
        String geoLocationInfo = LocationFetchUtils.getGeoLocationInfo();

        jsonLoginObject.put("deviceId", NativeUtil.getDeviceId(context));

        // The geolocation field is left out when no location string is available.
        if (!TextUtils.isEmpty(geoLocationInfo)) jsonLoginObject.put("geoLocState", geoLocationInfo);

        // The attribution object is added only when attribution data exists; it gets the app
        // version and every entry of the attribution Bundle.
        JSONObject naeParams = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
        if (naeParams != null) {
            naeParams.put("appVersion", "8.33");
            Bundle params = NativeAppAttribution.getInstance(context).getParams();
            for (String key : params.keySet()) {
                // Values are stringified with String.valueOf, so a null entry becomes "null", and
                // a Bundle key that is already in the object replaces its value.
                naeParams.put(key, String.valueOf(params.get(key)));
            }
            jsonLoginObject.put("nae", naeParams);
        }

        jsonLoginObject.put("deviceName", Build.MODEL);
    }

    /**
     * Tracks a successful login with the input type used (phone, email or username)
     * and the source of login.
     */
    public void trackLoginSuccess(boolean is2FA) {
        // The stored user name is both the metadata reason and the input that is classified when
        // no input type was recorded.
        String reasonString = PreferenceManager.getInstance(context).getUserName();

        RummyEnums.UserInputType userInputTypeEnum = getUserInputTypeEnumVal();
        if (userInputTypeEnum == RummyEnums.UserInputType.NULL) {
            if (isPasswordNotMandatoryPath() || showNewLoginPAJScreen()) {
                if (isValidMobile(reasonString)) userInputTypeEnum = RummyEnums.UserInputType.PHONE;
                else if (isValidEmail(reasonString)) userInputTypeEnum = RummyEnums.UserInputType.EMAIL;
                else userInputTypeEnum = RummyEnums.UserInputType.USERNAME;
            } else {
                if (reasonString.contains("@")) userInputTypeEnum = RummyEnums.UserInputType.EMAIL;
                else userInputTypeEnum = RummyEnums.UserInputType.USERNAME;
            }
        }
        RummyEnums.LoginStep2ViewType loginStep2ViewTypeEnum = getLoginStep2ViewTypeEnumVal();

        // Builds the metadata from the inside out: base metadata, then login_with,
        // source_of_login, 2fa and initiation_point, wrapped last by getMetadataExtra.
        String metadata = MobMandatoryRegMetadata.getMetadataExtra(
                MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                        MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                                MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                                        MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(
                                                NativeUtil.getRegRevampMetaData(context, reasonString, null, null,
                                                        null, null, -1, -1),
                                                "login_with", userInputTypeEnum.name()),
                                        "source_of_login", loginStep2ViewTypeEnum.name()),
                                "2fa", is2FA),
                        "initiation_point", NativeUtil.getLoginInitiationPoint()),
                null);

        // Logged as an "action_succeeded" event with the lobby page path as its category.
        String action = "action_succeeded";
        String refUrl = "login_success";
        String category = "/player/nativelobby.html";
        NativeUtil.trackEvents(context, action, refUrl, category, metadata);
    }
}
