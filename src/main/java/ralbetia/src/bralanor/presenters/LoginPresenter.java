/*
 * Runs the login flows for a view. Each public method wraps a blocking JSON POST in an Observable,
 * runs it on a new thread, parses the reply with Gson and delivers the outcome to consumers on the
 * main thread. On success, most flows chain the inherited getUserObservable through flatMap, and
 * every subscription goes into the inherited compositeDisposable. The PAJ2 path is split in two:
 * step 1 sends the login id and passes its data to userPresenterView to start step 2, and step 2
 * sends an OTP or password with a challenge. Failures end the stream with a Throwable, and the
 * error consumers map its message to text for the view; the marker "doNothing" means the view has
 * already been updated.
 */
package ralbetia.src.bralanor.presenters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.R;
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

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.UserContract;
import ralbetia.src.bralanor.models.LoginResponseDataPAJ2;
import ralbetia.src.bralanor.models.LoginResponseEntityPAJ2;
import ralbetia.src.bralanor.models.LoginResponsePAJ2;
import ralbetia.src.bralanor.userentry.login.models.LoginError;
import ralbetia.src.bralanor.userentry.login.models.LoginResponse;

public class LoginPresenter extends UserPresenter implements UserContract.LoginPresenter {

    private static final String TAG = "LoginPresenter";
    /**
     * Blocks loginUserStep2PAJ2 from sending a second request while one is in progress. It is
     * volatile because it is set on the calling thread and cleared later by a Handler on the main
     * looper in resetLoginProcessStarted.
     */
    private volatile boolean IS_LOGIN_PROCESS_STARTED = false;

    private UserContract.View view;
    private Context context;
    /**
     * Set only by the three-argument constructor. The step-2 request and the step-1 success
     * consumer both call it, so any presenter that runs the PAJ2 steps must be built with that
     * constructor.
     */
    private UserContract.UserPresenterView userPresenterView;

    /**
     * Keeps its own references to view and context and also passes them to UserPresenter; every
     * request builder and view callback in this class reads these fields.
     */
    public LoginPresenter(UserContract.View view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    public LoginPresenter(UserContract.View view, Context context, UserContract.UserPresenterView userPresenterView) {
        this(view, context);
        this.userPresenterView = userPresenterView;
    }

    /**
     * Removes the stored session cookie and cleans up the NetworkManager instance, so a new login
     * does not reuse the earlier session. The legacy and step-1 requests call it only when no
     * token is given; the PAJ2 auto-login request always calls it.
     */
    private void resetPreviousSession() {
        NetworkUtils.getInstance(context).removeSessionCookie();
        NetworkManager.getInstance(context, false).cleanup();
    }

    @Override
    public void loginUser(final String userName, final String password, final String token) {
        // If the inherited mobVerificationSubject is still open, it is told that mobile
        // verification is not required before login begins. A completed subject is skipped because
        // it accepts no more events.
        if (mobVerificationSubject != null && !mobVerificationSubject.hasComplete())
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);

        // Legacy flow: post the credentials, and only after a successful reply fetch the user with
        // 890 and false. An error from either stage reaches loginError. subscribeOn keeps the
        // blocking POST off the caller's thread, and observeOn lets the consumers touch the view.
        compositeDisposable.add(getLoginObservable(userName, password, token)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String response) throws Exception {
                        // The raw login reply is only logged. The user fetch below uses the
                        // caller's credentials, not anything parsed from this reply.
                        Log.i(TAG, "apply: " + response);
                        return getUserObservable(userName, password, 890, false);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSuccess(), loginError())
        );
    }

    @Override
    public void loginUserStep1PAJ2(final String userName, final String token) {
        if (mobVerificationSubject != null && !mobVerificationSubject.hasComplete())
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);

        // Step 1 has no flatMap. Its data goes straight to loginStep1SuccessPAJ2, which starts
        // step 2, and the user is fetched only after step 2 succeeds.
        compositeDisposable.add(getLoginStep1ObservablePAJ2(userName, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginStep1SuccessPAJ2(userName), loginStep1ErrorPAJ2())
        );
    }

    @Override
    public void loginUserStep2PAJ2(final String userInput, final String otpOrPassword, final boolean isVerificationTypeOTP,
                                   final int reasonCode, final String challenge, final boolean keepMeSignedIn, final String token) {
        // A call made while the flag is set returns without sending anything, so a double tap
        // sends only one OTP or password request. The flag is cleared, after a delay, inside the
        // flatMap on success and in loginStep2ErrorPAJ2 on failure.
        if (IS_LOGIN_PROCESS_STARTED)
            return;
        IS_LOGIN_PROCESS_STARTED = true;
        compositeDisposable.add(getLoginStep2ObservablePAJ2(userInput, otpOrPassword, isVerificationTypeOTP, reasonCode,
                challenge, keepMeSignedIn, token)
                .flatMap(new Function<LoginResponsePAJ2, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(LoginResponsePAJ2 responsePAJ2) throws Exception {
                        // Cleared before the user fetch starts, so a retry is allowed even if that
                        // fetch fails. The clear itself lands 200 ms later on the main thread.
                        resetLoginProcessStarted();
                        // An OTP login has no password to pass on. For example,
                        // isVerificationTypeOTP true with otpOrPassword "123456" gives the user
                        // fetch an empty password, while a password login passes the typed value.
                        String password = isVerificationTypeOTP ? "" : otpOrPassword;

                        // Records in preferences whether this login used an OTP; this is written
                        // before the user fetch starts.
                        PreferenceManager.getInstance(context).setFilledOtpWhileLogin(isVerificationTypeOTP);
                        // The challenge comes from the step-2 reply, not from the challenge
                        // argument sent in the request.
                        return getUserObservable(userInput, responsePAJ2.getChallenge(), password, 890);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSuccess(), loginStep2ErrorPAJ2())
        );
    }

    private void resetLoginProcessStarted() {
        // The reset is posted to the main looper with a 200 ms delay instead of applied at once.
        // During that window, further loginUserStep2PAJ2 calls are still ignored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IS_LOGIN_PROCESS_STARTED = false;
            }
        }, 200);
    }

    @Override
    public void autoLoginUserPAJ2(String userName, String password, String token) {
        if (mobVerificationSubject != null && !mobVerificationSubject.hasComplete())
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);

        // Chains the same user fetch as step 2, using the reply's challenge. Failures are routed
        // to loginStep1ErrorPAJ2, so they appear as USERNAME-type errors, and this path never
        // touches IS_LOGIN_PROCESS_STARTED.
        compositeDisposable.add(getAutoLoginObservablePAJ2(userName, password, token)
                .flatMap(new Function<LoginResponsePAJ2, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(LoginResponsePAJ2 responsePAJ2) throws Exception {
                        return getUserObservable(userName, responsePAJ2.getChallenge(), password, 890);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSuccess(), loginStep1ErrorPAJ2())
        );
    }

    @Override
    public void autoLoginUser() {
        if (mobVerificationSubject != null && !mobVerificationSubject.hasComplete())
            mobVerificationSubject.onNext(RegMobVerificationState.MOB_VERIFICATION_STATE_NOT_REQUIRED);

        // Rewrites the stored logged-in medium before the user fetch: 893 becomes 890 and 892
        // becomes 891, and any other value is left unchanged. The value is read from preferences
        // up to twice.
        if (PreferenceManager.getInstance(context).getLoggedInMedium() == 893)
            PreferenceManager.getInstance(context).setLoggedInMedium(890);
        else if (PreferenceManager.getInstance(context).getLoggedInMedium() == 892)
            PreferenceManager.getInstance(context).setLoggedInMedium(891);

        // Fetches the user with empty name and password, -1 and true, without any login POST
        // first. Failures go to autoLoginError, which can start a fresh login through
        // reLoginUsers.
        compositeDisposable.add(getUserObservable("", "", -1, true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSuccess(), autoLoginError())
        );
    }

    private Observable<String> getLoginObservable(final String userName, final String password, final String token) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                // An empty or null token drops the old session first; a request that carries a
                // token keeps the current session cookie.
                if (TextUtils.isEmpty(token)) {
                    resetPreviousSession();
                }
                // Blocking POST to the security-check endpoint. A null reply is reported with the
                // generic retry message.
                String response = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "j_spring_security_check",
                        "application/json", buildLoginObject(userName, password, token), true);
                if (response != null) {
                    // A successful reply is emitted as raw text. Any other reply goes to
                    // parseLoginErrorResponse, which updates the view and also ends the stream
                    // with an error.
                    LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                    if (loginResponse.isLoginSuccessful()) {
                        observableEmitter.onNext(response);
                        observableEmitter.onComplete();
                    } else {
                        parseLoginErrorResponse(observableEmitter, loginResponse.getLoginError(), userName, password);
                    }
                } else {
                    // onError is only signalled while a subscriber is still attached.
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }

    private Observable<LoginResponseDataPAJ2> getLoginStep1ObservablePAJ2(final String userName, final String token) {
        return Observable.create(new ObservableOnSubscribe<LoginResponseDataPAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResponseDataPAJ2> observableEmitter) throws Exception {
                // Same token rule as the legacy request: the session is reset only when no token
                // is given.
                if (TextUtils.isEmpty(token)) {
                    resetPreviousSession();
                }
                String response = NetworkUtils.getInstance(context).postLoginPAJ2Data(UrlUtil.mrcUrl + "api/fl/auth/v2/getLogin",
                        "application/json", buildLoginStep1PAJ2APIObject(userName, token), true);
                if (response != null) {
                    LoginResponseEntityPAJ2 loginResponse = new Gson().fromJson(response, LoginResponseEntityPAJ2.class);
                    // Two replies count as step-1 data and reach loginStep1SuccessPAJ2: success
                    // with authStatus 10, which also marks the user as logged in once, and failure
                    // whose data carries reasonCode 3. A null parse gets the generic message, and
                    // every other reply goes to parseLoginStep1ErrorResponsePAJ2.
                    if (loginResponse != null && loginResponse.getSuccess()
                            && loginResponse.getData() != null && loginResponse.getData().getAuthStatus() == 10) {
                        // Stored as the text "true", and only on the authStatus 10 branch.
                        PreferenceManager.getInstance(context).setLoggedInOnce("true");
                        observableEmitter.onNext(loginResponse.getData());
                        observableEmitter.onComplete();
                    } else if (loginResponse != null && !loginResponse.getSuccess() && loginResponse.getData() != null
                            && loginResponse.getData().getReasonCode() == 3) {
                        observableEmitter.onNext(loginResponse.getData());
                        observableEmitter.onComplete();
                    } else if (loginResponse == null) {
                        observableEmitter.onError(new Throwable("Please try again..."));
                    } else {
                        parseLoginStep1ErrorResponsePAJ2(observableEmitter, loginResponse, userName);
                    }
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }

    private Observable<LoginResponsePAJ2> getLoginStep2ObservablePAJ2(final String userInput, final String otpOrPassword,
                                                                      final boolean isVerificationTypeOTP, final int reasonCode,
                                                                      final String challenge, final boolean keepMeSignedIn,
                                                                      final String token) {
        return Observable.create(new ObservableOnSubscribe<LoginResponsePAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResponsePAJ2> observableEmitter) throws Exception {
                String response = NetworkUtils.getInstance(context).postLoginPAJ2Data(UrlUtil.mrcUrl + "api/fl/auth/v2/login",
                        "application/json", buildLoginStep2PAJ2APIObject(otpOrPassword, isVerificationTypeOTP, reasonCode,
                                challenge, keepMeSignedIn, token), true);
                // Resets the view's OTP-verification running status with no delay as soon as the
                // POST returns, whatever the outcome and before the reply is parsed. This call
                // runs on the request thread, not the main thread.
                userPresenterView.resetOtpVerificationRunningStatusWithDelay(0);
                if (response != null) {
                    LoginResponsePAJ2 loginResponse = new Gson().fromJson(response, LoginResponsePAJ2.class);
                    // An unsuccessful parsed reply carries an error code that
                    // parseLoginStep2ErrorResponsePAJ2 turns into view actions. A null parse, for
                    // example from an empty body, gets the generic retry error.
                    if (loginResponse != null && loginResponse.isLoginSuccessful()) {
                        observableEmitter.onNext(loginResponse);
                        observableEmitter.onComplete();
                    } else if (loginResponse != null) {
                        parseLoginStep2ErrorResponsePAJ2(observableEmitter, loginResponse, userInput, otpOrPassword);
                    } else {
                        observableEmitter.onError(new Throwable("Please try again..."));
                    }
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }

    private Observable<LoginResponsePAJ2> getAutoLoginObservablePAJ2(final String userName, final String password, final String token) {
        return Observable.create(new ObservableOnSubscribe<LoginResponsePAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResponsePAJ2> observableEmitter) throws Exception {
                // The previous session is always reset here, unlike the token-gated reset in the
                // legacy and step-1 requests.
                resetPreviousSession();
                String response = NetworkUtils.getInstance(context).postLoginPAJ2Data(UrlUtil.mrcUrl + "api/fl/auth/v2/autoLogin",
                        "application/json", buildAutoLoginPAJ2APIObject(password, token), true);
                if (response != null) {
                    LoginResponsePAJ2 loginResponse = null;
                    // Malformed JSON is caught and logged to Crashlytics, which leaves
                    // loginResponse null so the generic retry error is emitted instead of a parse
                    // exception.
                    try {
                        loginResponse = new Gson().fromJson(response, LoginResponsePAJ2.class);
                    } catch (JsonSyntaxException e) {
                        FirebaseCrashlytics.getInstance().log("LoginPresenter::getAutoLoginObservablePAJ2::JSON Exception: " + e.getMessage());
                    }
                    if (loginResponse != null && loginResponse.isLoginSuccessful()) {
                        observableEmitter.onNext(loginResponse);
                        observableEmitter.onComplete();
                    } else if (loginResponse != null) {
                        // Reuses the step-2 error parser, so codes 7, 18 and 120 trigger the same
                        // view actions, here with the user name and password passed to this auto
                        // login.
                        parseLoginStep2ErrorResponsePAJ2(observableEmitter, loginResponse, userName, password);
                    } else {
                        observableEmitter.onError(new Throwable("Please try again..."));
                    }
                } else {
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Throwable("Please try again..."));
                }
            }
        });
    }

    /**
     * Turns a legacy error code into a view action and ends the stream with an error. Code 7 shows
     * the human-verification dialog and code 120 shows the two-factor page; both emit "doNothing",
     * which loginError treats as already handled. Code 18 removes the dialog and, like any
     * unlisted code, emits the server's reason for loginError to map. Only unlisted codes send an
     * analytics event.
     */
    private void parseLoginErrorResponse(final ObservableEmitter<String> observableEmitter, final LoginError loginError, final String userName, final String password) {
        switch (loginError.getErrorCode()) {
            case 7:
                view.showHumanVerificationDialog(userName, password);
                if (!observableEmitter.isDisposed())
                    observableEmitter.onError(new Throwable("doNothing"));
                break;
            case 18:
                view.removeHumanVerificationDialog(userName);
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable(loginError.getReason()));
                }
                break;
            case 120:
                // The two-factor page receives the whole LoginError serialized back to JSON, along
                // with 890.
                view.showTwoFactorAuthPage(userName, password, new Gson().toJson(loginError), 890);
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable("doNothing"));
                }
                break;
            default:
                trackEventForDefaultLoginErrors(userName, loginError.getReason());
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable(loginError.getReason()));
                }
                break;
        }
        // Runs after every branch. The OTP autofill receiver is unregistered for all codes except
        // 120, so it stays registered while the two-factor page is shown.
        disableOTPAutofetchForAllErrorsExcept2FA(loginError.getErrorCode());
    }

    /**
     * Same mapping as parseLoginErrorResponse, applied to PAJ2 replies. Messages come from
     * getErrorMessage, and the two-factor page receives the nested login error as JSON.
     */
    private void parseLoginStep2ErrorResponsePAJ2(final ObservableEmitter<LoginResponsePAJ2> observableEmitter,
                                                  final LoginResponsePAJ2 loginError, final String userName, final String password) {
        switch (loginError.getErrorCode()) {
            case 7:
                view.showHumanVerificationDialog(userName, password);
                if (!observableEmitter.isDisposed())
                    observableEmitter.onError(new Throwable("doNothing"));
                break;
            case 18:
                view.removeHumanVerificationDialog(userName);
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable(loginError.getErrorMessage()));
                }
                break;
            case 120:
                view.showTwoFactorAuthPage(userName, password, new Gson().toJson(loginError.getLoginError()), 890);
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable("doNothing"));
                }
                break;
            default:
                trackEventForDefaultLoginErrors(userName, loginError.getErrorMessage());
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable(loginError.getErrorMessage()));
                }
                break;
        }
        disableOTPAutofetchForAllErrorsExcept2FA(loginError.getErrorCode());
    }

    /**
     * Step-1 variant with no two-factor branch: code 120 falls to the default, is tracked and
     * emits the server message. The human-verification dialog gets an empty password because step
     * 1 sends only the login id.
     */
    private void parseLoginStep1ErrorResponsePAJ2(final ObservableEmitter<LoginResponseDataPAJ2> observableEmitter, final LoginResponseEntityPAJ2 loginError, final String userName) {
        switch (loginError.getErrorCode()) {
            case 7:
                view.showHumanVerificationDialog(userName, "");
                if (!observableEmitter.isDisposed())
                    observableEmitter.onError(new Throwable("doNothing"));
                break;
            case 18:
                view.removeHumanVerificationDialog(userName);
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable(loginError.getErrorMessage()));
                }
                break;
            default:
                trackEventForDefaultLoginErrors(userName, loginError.getErrorMessage());
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable(loginError.getErrorMessage()));
                }
                break;
        }
        disableOTPAutofetchForAllErrorsExcept2FA(loginError.getErrorCode());
    }

    /**
     * Sends an action_failed event whose metadata is built from the user name and the error text,
     * with the remaining metadata fields null or -1.
     */
    private void trackEventForDefaultLoginErrors(String userName, String errorMsg) {
        String editedMetaData = MobMandatoryRegMetadata.getMetadataExtra(NativeUtil.getRegRevampMetaData(context, userName, null, null,
                errorMsg, null, -1, -1), null);
        NativeUtil.trackEvents(context, "action_failed", "login/authentication/firstFactor", "login", editedMetaData);
    }

    /**
     * Uses the application context so unregistering does not depend on the view's context.
     */
    private void disableOTPAutofetchForAllErrorsExcept2FA(int errorCode) {
        if (errorCode != 120)
            NativeUtil.getInstance().unRegisterAutoFillOTPBR(context.getApplicationContext());
    }

    /**
     * Ignores its value; nothing in this class runs after the chained user fetch emits.
     */
    private Consumer<String> loginSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String success) throws Exception {
            }
        };
    }

    /**
     * Saves the step-1 input type and reason code in preferences. It then asks userPresenterView
     * to start step 2 with the reason code, input type, the typed input, the challenge and the
     * transaction id as text. A null payload does nothing.
     */
    private Consumer<LoginResponseDataPAJ2> loginStep1SuccessPAJ2(final String userInput) {
        return new Consumer<LoginResponseDataPAJ2>() {
            @Override
            public void accept(LoginResponseDataPAJ2 responseDataPAJ2) throws Exception {
                if (responseDataPAJ2 != null) {
                    PreferenceManager.getInstance(context).setLastInputTypeWhileLogin(responseDataPAJ2.getUserInput());
                    PreferenceManager.getInstance(context).setLastReasonCodeWhileLogin(responseDataPAJ2.getReasonCode());

                    userPresenterView.startLoginStep2Flow(responseDataPAJ2.getReasonCode(),
                            responseDataPAJ2.getUserInput(), userInput, responseDataPAJ2.getChallenge(),
                            String.valueOf(responseDataPAJ2.getTransactionId()));
                }
            }
        };
    }

    private Consumer<Throwable> loginError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String errorMessage = throwable.getMessage();
                // "doNothing" means a dialog or page is already showing. The loader is hidden, the
                // view receives DONT_DO_ANYTHING, and all subscriptions are cleared.
                if ("doNothing".equalsIgnoreCase(errorMessage)) {
                    compositeDisposable.clear();
                    view.hideLoader();
                    view.showError(RummyEnums.ErrorType.DONT_DO_ANYTHING, errorMessage);
                    return;
                }
                // Maps the server text by substring, checked in this order. A message containing
                // "Self-Exclusion" is kept unchanged, and any other message, or null, becomes the
                // generic text. For example, "Bad credentials" becomes "Invalid Username/Email or
                // Password".
                if (errorMessage != null && errorMessage.contains("closed")) {
                    errorMessage = "Account has been Closed!";
                } else if (errorMessage != null && errorMessage.contains("credentials")) {
                    errorMessage = "Invalid Username/Email or Password";
                } else if (errorMessage != null && (errorMessage.contains("unknown error") || errorMessage.contains("User not allowed"))) {
                    errorMessage = "Not authorised to login from this network";
                } else if (errorMessage == null || !errorMessage.contains("Self-Exclusion")) {
                    errorMessage = "We are facing some issue, Please try again later...";
                }
                view.showError(RummyEnums.ErrorType.DEFAULT, errorMessage);
                FirebaseCrashlytics.getInstance().log(errorMessage);
                // Clears every subscription held by the presenter, not just this login's.
                compositeDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> loginStep1ErrorPAJ2() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A null result means handleLoginPAJ2ErrorMsg has already handled the "doNothing"
                // case and updated the view.
                String errorMessage = handleLoginPAJ2ErrorMsg(throwable.getMessage());
                if (errorMessage == null)
                    return;
                // Errors from step 1 and from PAJ2 auto login are shown with the USERNAME error
                // type.
                view.showError(RummyEnums.ErrorType.USERNAME, errorMessage);
                FirebaseCrashlytics.getInstance().log(errorMessage);
                compositeDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> loginStep2ErrorPAJ2() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Clears the double-submit guard on every failure, including "doNothing", after
                // the same 200 ms delay.
                resetLoginProcessStarted();
                String errorMessage = handleLoginPAJ2ErrorMsg(throwable.getMessage());
                if (errorMessage == null)
                    return;
                // Step-2 errors are shown with the MOBILE error type.
                view.showError(RummyEnums.ErrorType.MOBILE, errorMessage);
                FirebaseCrashlytics.getInstance().log(errorMessage);
                compositeDisposable.clear();
            }
        };
    }

    /**
     * Returns null after handling "doNothing" itself. Otherwise it maps by substring like
     * loginError, with two differences: credential errors use a string resource, and an unmatched
     * non-null message passes through unchanged. Only a null message becomes the generic text; for
     * example, "OTP expired" is returned as is.
     */
    private String handleLoginPAJ2ErrorMsg(String errorMsg) {
        if ("doNothing".equalsIgnoreCase(errorMsg)) {
            compositeDisposable.clear();
            view.hideLoader();
            PreferenceManager.getInstance().getConfigABValue();
            view.showError(RummyEnums.ErrorType.DONT_DO_ANYTHING, errorMsg);
            return null;
        }

        if (errorMsg != null) {
            if (errorMsg.contains("closed")) {
                errorMsg = "Account has been Closed!";
            } else if (errorMsg.contains("credentials")) {
                errorMsg = context.getResources().getString(R.string.invalid_input_login_field_paj2);
            } else if (errorMsg.contains("unknown error") || errorMsg.contains("User not allowed")) {
                errorMsg = "Not authorised to login from this network";
            }
        } else {
            errorMsg = "We are facing some issue, Please try again later...";
        }
        return errorMsg;
    }

    private Consumer<Throwable> autoLoginError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d(TAG, "autoLoginError(): error: " + throwable.getMessage());
                // Only the marker "auto_login_failed" starts a fresh login; any other failure
                // shows the generic error and does not retry.
                if ("auto_login_failed".equalsIgnoreCase(throwable.getMessage())) {
                    reLoginUsers();
                } else
                    view.showError(RummyEnums.ErrorType.DEFAULT, "We are facing some issue, Please try again later...");
            }
        };
    }

    /**
     * Sends an auto_login action_succeeded event, then starts the login again.
     */
    private void reLoginUsers() {
        Log.d(TAG, "reLoginUsers(): loggedInMedium: " + PreferenceManager.getInstance(context).getLoggedInMedium());
        String metaData = NativeUtil.getAnalyticsMetadata(context, "");
        NativeUtil.trackEvents(context, "action_succeeded", "auto_login", "login/auto_login", metaData);
        reInitiateRCLogin();
    }

    /**
     * Drops the session and all pending subscriptions before logging in again with the user name,
     * password and login challenge stored in preferences.
     */
    private void reInitiateRCLogin() {
        resetPreviousSession();
        compositeDisposable.clear();

        String userName = PreferenceManager.getInstance(context).getUserName();
        String password = PreferenceManager.getInstance(context).getPassword();
        String challenge = PreferenceManager.getInstance(context).getLoginChallenge(); // only for PAJ2 case

        // Config paths TEST_PATH_1, 2, 4 and 5 use the PAJ2 auto-login endpoint, passing the
        // stored challenge as its token. Any other path, or no config at all, uses the legacy flow
        // with an empty token, which resets the session again inside getLoginObservable.
        if (isPasswordNotMandatoryPath() || showNewLoginPAJScreen())
            autoLoginUserPAJ2(userName, password, challenge);
        else
            loginUser(userName, password, "");
    }

    /**
     * True only for TEST_PATH_2 or TEST_PATH_5; a missing config gives false.
     */
    private boolean isPasswordNotMandatoryPath() {
        ConfigABValue configABValue = PreferenceManager.getInstance(context).getConfigABValue();
        return configABValue != null && (configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_2
                || configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_5);
    }

    /**
     * True only for TEST_PATH_1 or TEST_PATH_4; a missing config gives false.
     */
    private boolean showNewLoginPAJScreen() {
        ConfigABValue configABValue = PreferenceManager.getInstance(context).getConfigABValue();
        return  configABValue != null && (configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_1
                || configABValue.getPAJBAFABPath() == ConfigABValue.PAJBAFABPath.TEST_PATH_4);
    }

    /**
     * The legacy body names its fields j_username and j_password and always puts captchaToken,
     * whereas the PAJ2 bodies leave out an empty token.
     */
    private String buildLoginObject(final String userName, final String password, final String token) throws Exception {
        JSONObject object = new JSONObject();
        object.put("j_username", userName);
        object.put("j_password", password);
        object.put("captchaToken", token);
        addCommonLoginRequestParam(object);
        return object.toString();
    }

    /**
     * The user's input is sent as loginid, and captchaToken is added only when it is non-empty.
     */
    private String buildLoginStep1PAJ2APIObject(final String userName, final String token) throws Exception {
        JSONObject object = new JSONObject();
        object.put("loginid", userName);
        if (!TextUtils.isEmpty(token))
            object.put("captchaToken", token);
        addCommonLoginRequestParam(object);
        return object.toString();
    }

    private String buildLoginStep2PAJ2APIObject(final String otpOrPassword, final boolean isVerificationTypeOTP,
                                                final int reasonCode, final String challenge,
                                                final boolean keepMeSignedIn, final String token) throws Exception {
        JSONObject object = new JSONObject();
        // The secret goes under either otp or passwd, never both, chosen by isVerificationTypeOTP.
        if (isVerificationTypeOTP)
            object.put("otp", otpOrPassword);
        else
            object.put("passwd", otpOrPassword);
        object.put("reasonCode", reasonCode);
        object.put("challenge", challenge);
        object.put("keepMeSignedIn", keepMeSignedIn);
        if (!TextUtils.isEmpty(token))
            object.put("captchaToken", token);
        addCommonLoginRequestParam(object);
        return object.toString();
    }

    private String buildAutoLoginPAJ2APIObject(final String password, final String token) throws Exception {
        JSONObject object = new JSONObject();
        // A token that is not blank is sent instead of the password, so the two are never sent
        // together. For example, a token of "  " is blank, so passwd is sent.
        if (token != null && !token.trim().isEmpty())
            object.put("token", token);
        else
            object.put("passwd", password);
        // Auto login always asks to stay signed in and identifies the account by the stored user
        // id.
        object.put("keepMeSignedIn", true);
        object.put("userId", PreferenceManager.getInstance(context).getUserId());
        addCommonLoginRequestParam(object);
        return object.toString();
    }

    /**
     * Adds the fields shared by every login body: device id, geolocation state when it is not
     * empty, attribution data under nae when available, and the device model.
     */
    private void addCommonLoginRequestParam(JSONObject object) throws JSONException {
        String geoLocationInfo = LocationFetchUtils.getGeoLocationInfo();
        object.put("deviceId", NativeUtil.getDeviceId(context));
        if (!TextUtils.isEmpty(geoLocationInfo))
            object.put("geoLocState", geoLocationInfo);
        JSONObject jsonObject = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
        // Attribution is sent only when fetchAppsflyerData returns an object. The app version and
        // every entry of the params bundle are written into that same object before it is nested.
        if (jsonObject != null) {
            jsonObject.put("appVersion", "8.33");
            Bundle bundle = NativeAppAttribution.getInstance(context).getParams();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Every bundle value is sent as text; String.valueOf turns a null value into
                // "null".
                jsonObject.put(key, String.valueOf(bundle.get(key)));
            }
            object.put("nae", jsonObject);
        }
        object.put("deviceName", Build.MODEL);
    }

    /**
     * Sends the login_success event, with metadata for the input type, the step-2 view type, the
     * two-factor flag and the initiation point.
     */
    public void trackLoginSuccess(boolean is2faJourney) {
        String mobileNumber = PreferenceManager.getInstance(context).getUserName();
        RummyEnums.UserInputType userInputTypeEnumVal = getUserInputTypeEnumVal();
        RummyEnums.LoginStep2ViewType loginStep2ViewTypeEnumVal;

        // Derive the input type from the stored user name when it is not known
        if(userInputTypeEnumVal == RummyEnums.UserInputType.NULL) {
            if(isPasswordNotMandatoryPath() || showNewLoginPAJScreen()) {
                if(isValidMobile(mobileNumber))
                    userInputTypeEnumVal = RummyEnums.UserInputType.PHONE;
                else if(isValidEmail(mobileNumber))
                    userInputTypeEnumVal = RummyEnums.UserInputType.EMAIL;
                else
                    userInputTypeEnumVal = RummyEnums.UserInputType.USERNAME;
            } else {
                if(mobileNumber.contains("@"))
                    userInputTypeEnumVal = RummyEnums.UserInputType.EMAIL;
                else
                    userInputTypeEnumVal = RummyEnums.UserInputType.USERNAME;
            }
        }

        loginStep2ViewTypeEnumVal = getLoginStep2ViewTypeEnumVal();

        String metaData = NativeUtil.getRegRevampMetaData(context, mobileNumber, null, null,
                null, null, -1, -1 );
        metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, "login_with", userInputTypeEnumVal.name());
        metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, "source_of_login", loginStep2ViewTypeEnumVal.name());
        // The two-factor flag is added as a boolean value rather than as text.
        metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, "2fa", is2faJourney);
        metaData = MobMandatoryRegMetadata.addExtraMetadataToTrackingEvent(metaData, "initiation_point", NativeUtil.getLoginInitiationPoint());
        // The metadata is passed through getMetadataExtra before the event is sent, as in
        // trackEventForDefaultLoginErrors.
        String editedMetaData = MobMandatoryRegMetadata.getMetadataExtra(metaData, null);
        NativeUtil.trackEvents(context, "action_succeeded", "login_success", "/player/nativelobby.html", editedMetaData);
    }
}
