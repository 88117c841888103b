/*
 * Signs up a new user and runs the OTP-based mobile verification that follows. Each server call is
 * a blocking HTTP POST inside an RxJava Observable that runs on a new thread and delivers results
 * on the Android main thread. registerUser posts a username/password sign-up and then signs in
 * through the inherited getUserObservable. registerUserWithFalconV2 requests an OTP and keeps the
 * returned login flag, identifier, reason code and challenge in fields. authenticateOtp sends
 * those fields back with the OTP and signs in with the returned challenge, so it needs the OTP
 * request (or setMobile) to have run first. Failures become Throwables whose message is the server
 * error code and whose cause holds the server text; the error handlers show them and clear the
 * inherited compositeDisposable.
 */
package welrilor.src.bralanor.presenters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.RegMobVerificationState;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.model.UserData;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.domain.paj3.AuthenticateResponseEntity;
import bralanor.domain.paj3.GetOtpDataEntity;
import bralanor.domain.paj3.GetOtpResponseEntity;
import bralanor.network.NetworkManager;
import bralanor.utils.EncodingUtil;
import bralanor.utils.LocationFetchUtils;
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
import org.json.JSONObject;

import welrilor.src.bralanor.contracts.UserContract;
import welrilor.src.bralanor.models.UserRegResponseDataPAJ2;
import welrilor.src.bralanor.models.UserRegResponseEntityPAJ2;
import welrilor.src.bralanor.models.UserResponseEntity;

public class RegistrationPresenter extends UserPresenter implements UserContract.RegistrationPresenter {

    public static final String TAG = "RegistrationPresenter";
    private UserContract.View view;
    private Context context;
    /**
     * The mobile number that authenticateOtp sends and signs in with. It is set by
     * registerUserWithFalconV2 or setMobile.
     */
    private String mobile;
    private String otpTransactionId = null;
    private String email;
    /**
     * Copied from the OTP response by step1SuccessPAJ3. It decides which fields
     * buildStep2APIPayload sends and where authenticateOtp reads the challenge.
     */
    boolean isLogin;
    /**
     * uniqueIdentifier, reasonCode and challenge hold the OTP response values until
     * authenticateOtp sends them back. Only the fields that match isLogin go into the request.
     */
    private String uniqueIdentifier;
    Long reasonCode;
    private String challenge;


    public RegistrationPresenter(UserContract.View view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    @Override
    public void registerUser(final String userName, final String password, final String emailId, final String mobileNo, final String inviteCodeApplied) {
        // The sign-up POST emits a UserData, and flatMap chains the sign-in onto it. The flatMap
        // body runs on the new worker thread chosen by subscribeOn.
        compositeDisposable.add(getRegistrationObservable(userName, password, emailId, mobileNo, inviteCodeApplied)
                .flatMap(new Function<UserData, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserData userData) throws Exception {
                        Log.i(TAG, "apply: " + userData);
                        boolean isMobileMandatory = false;
                        // A missing config means mobile is not mandatory. The verification screen
                        // then never opens, but sign-in still runs.
                        ConfigABValue configABValue = PreferenceManager.getInstance(context).getConfigABValue();
                        if (configABValue != null && configABValue.isMobileMandatory()) {
                            isMobileMandatory = true;
                        }
                        if (isMobileMandatory) {
                            try {
                                if(userData != null && userData.getUserId() != null) {
                                    // Long.parseLong throws on a non-numeric id. The catch only
                                    // logs it to Crashlytics, so the flow continues without a
                                    // stored id.
                                    PreferenceManager.getInstance(context).setUserIdForVerifyOtp(Long.parseLong(userData.getUserId()));
                                }
                            }
                            catch(Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.getMessage());
                            }
                            // This code runs on the worker thread, so the view call is posted to
                            // the main thread. It runs alongside the sign-in below rather than
                            // before it.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> view.startMobVerificationFlow(userData.getOtpTransactionId(), userData.getMobile(), false, "", false));
                        }
                        // Sign-in runs whether or not verification was started, using the email
                        // and password that were just registered.
                        return getUserObservable(emailId, password, ApplicationConstants.REGISTER_VIA_RC, false);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        registrationSuccess(),
                        registrationError()
                )
        );
    }

    @Override
    public void registerUserWithFalconV2(String email, String mob, String invite) {
        // Kept in fields because authenticateOtp builds its request from email and mobile later,
        // on another call.
        this.email = email;
        this.mobile = mob;
        compositeDisposable.add(getOnboardingObservableFalconV3API(email, mob, invite)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(step1SuccessPAJ3(),
                        registrationErrorPAJ2())
        );
    }

    @Override
    public void authenticateOtp(String otp) {
        // Uses the mobile stored by registerUserWithFalconV2 or setMobile. The login flag,
        // identifier, reason code and challenge are read from fields when the request is built.
        compositeDisposable.add(getAuthenticateObservableFalconV3API(mobile,otp)
                .flatMap(new Function<AuthenticateResponseEntity, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(AuthenticateResponseEntity userData) throws Exception {
                        // Marks verification complete as soon as the server accepts the OTP,
                        // before sign-in finishes.
                        handleRegMobVerificationState(RegMobVerificationState.MOB_VERIFICATION_STATE_COMPLETE);
                        // The challenge sits at a different place in the response for each case.
                        // For example, with isLogin true it is read from the top level; for a new
                        // user it is read from getData(), whose null value would throw here and
                        // reach registrationErrorPAJ2.
                        String challenge = isLogin?userData.getChallenge() : userData.getData().getChallenge();
                        // Signs in with the mobile number as identifier and the server challenge
                        // as the credential.
                        return getUserObservable(mobile, challenge, "", ApplicationConstants.REGISTER_VIA_RC);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        registrationSuccess(),
                        registrationErrorPAJ2()
                ));
    }

    /**
     * Posts the same getOtp payload as getOnboardingObservableFalconV3API but parses it as
     * UserRegResponseEntityPAJ2. It emits the user data only when success is the string "true".
     */
    private Observable<UserRegResponseDataPAJ2> getRegistrationObservableFalconV2API(final String email, final String mobile, final String inviteCode) {
        return Observable.create(new ObservableOnSubscribe<UserRegResponseDataPAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<UserRegResponseDataPAJ2> e) throws Exception {
                String userRegResponse = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "api/fl/auth/v3/getOtp", "application/json", buildRegistrationFalconV2APIObject(email, mobile, inviteCode), true);

                // Logs only whether a response came back, not its body.
                Log.d(TAG, "getRegistrationObservable(): response received: " + (userRegResponse != null));

                if (userRegResponse != null) {
                    view.startAnalyticsService();
                    Gson gson = new Gson();
                    UserRegResponseEntityPAJ2 userRegResponseEntityPAJ2 = gson.fromJson(userRegResponse, UserRegResponseEntityPAJ2.class);
                    // A string compare, so null or any value other than "true" falls to the error
                    // branch.
                    if ("true".equals(userRegResponseEntityPAJ2.getSuccess())) {
                        e.onNext(userRegResponseEntityPAJ2.getUserData());
                    } else {
                        // A disposed subscriber gets no error, so an error after the screen clears
                        // its subscriptions is dropped.
                        if (!e.isDisposed()) {
                            // The code becomes the Throwable message and the server text its
                            // cause, which is the shape registrationErrorPAJ2 switches on. A null
                            // code becomes the string "null".
                            String errorCode = String.valueOf(userRegResponseEntityPAJ2.getErrorCode());
                            if ( userRegResponseEntityPAJ2.getErrorMessage() != null) {
                                e.onError(new Throwable(errorCode, new Throwable(userRegResponseEntityPAJ2.getErrorMessage())));
                            } else {
                                e.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }
                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * Posts the username/password sign-up and emits the returned UserData when success is the
     * string "true". Otherwise it emits the server's registration-error reason as the message.
     */
    private Observable<UserData> getRegistrationObservable(final String userName, final String password, final String emailId, final String mobileNo, String inviteCodeApplied) {
        return Observable.create(new ObservableOnSubscribe<UserData>() {
            @Override
            public void subscribe(ObservableEmitter<UserData> e) throws Exception {
                String userRegResponse = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "signup/register", "application/json", buildRegistrationObject(userName, password, emailId, mobileNo, inviteCodeApplied), true);

                Log.d(TAG, "getRegistrationObservable(): response: " + userRegResponse);

                if (userRegResponse != null) {
                    // Called from the worker thread on every response, successful or not.
                    view.startAnalyticsService();
                    Gson gson = new Gson();
                    UserResponseEntity oldMrcUserResponse = gson.fromJson(userRegResponse, UserResponseEntity.class);
                    if ("true".equals(oldMrcUserResponse.getSuccess())) {
                        e.onNext(oldMrcUserResponse.getUserData());
                    } else {
                        if (!e.isDisposed()) {
                            // The reason becomes a plain message with no cause, which
                            // registrationError shows directly.
                            e.onError(new Throwable(oldMrcUserResponse.getUserRegistrationError().getReason()));
                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * Requests an OTP for the email and mobile. It emits the response data, which step1SuccessPAJ3
     * then stores.
     */
    private Observable<GetOtpDataEntity> getOnboardingObservableFalconV3API(final String email, final String mob,
                                                                            final String invite) {
        return Observable.create(new ObservableOnSubscribe<GetOtpDataEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GetOtpDataEntity> e) throws Exception {
                String userRegResponse = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "api/fl/auth/v3/getOtp", "application/json", buildRegistrationFalconV2APIObject(email, mob, invite), true);

                Log.d(TAG, "getRegistrationObservable(): response received: " + (userRegResponse != null));


                if (userRegResponse != null) {
                    view.startAnalyticsService();
                    Gson gson = new Gson();
                    GetOtpResponseEntity getOtpResponseEntity = gson.fromJson(userRegResponse, GetOtpResponseEntity.class);
                    // Success needs a parsed entity, a non-null Boolean success that is true, and
                    // non-null data. The null check on success comes before unboxing.
                    if (getOtpResponseEntity != null && getOtpResponseEntity.getSuccess()!= null && getOtpResponseEntity.getSuccess()
                            && getOtpResponseEntity.getData()!=null) {
                        e.onNext(getOtpResponseEntity.getData());
                    } else {
                        if (!e.isDisposed()) {
                            // Reached also when the entity parsed but data was missing. A null
                            // error code gives the message "null", which registrationErrorPAJ2
                            // routes to its OTP-error case if a message exists.
                            String errorCode = String.valueOf(getOtpResponseEntity.getErrorCode());
                            if ( getOtpResponseEntity.getErrorMessage() != null) {
                                e.onError(new Throwable(errorCode, new Throwable(getOtpResponseEntity.getErrorMessage())));
                            } else {
                                e.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }
                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * Posts the OTP together with the email, isLogin, uniqueIdentifier, reasonCode and challenge
     * fields. It emits the whole response so authenticateOtp can pick the challenge from the right
     * place.
     */
    private Observable<AuthenticateResponseEntity> getAuthenticateObservableFalconV3API(String mobile,String otpCode) {
        return Observable.create(new ObservableOnSubscribe<AuthenticateResponseEntity>() {
            @Override
            public void subscribe(ObservableEmitter<AuthenticateResponseEntity> e) throws Exception {
                String resetResponse = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "api/fl/auth/v3/authenticate", "application/json", buildStep2APIPayload(email,mobile,otpCode,isLogin,uniqueIdentifier,
                        reasonCode,challenge), true);

                    Log.d(TAG, "getAuthenticateObservableFalconV3API(): response received: " + (resetResponse != null));

                if (resetResponse != null) {
                    view.startAnalyticsService();
                    Gson gson = new Gson();
                    AuthenticateResponseEntity authenticateResponseEntity = gson.fromJson(resetResponse, AuthenticateResponseEntity.class);
                    // The success flag is unboxed directly, unlike the null-checked test in the
                    // OTP request.
                    if (authenticateResponseEntity.getSuccess()) {
                        e.onNext(authenticateResponseEntity);
                    } else {
                        if (!e.isDisposed()) {
                            String errorCode = String.valueOf(authenticateResponseEntity.getErrorCode());
                            if ( authenticateResponseEntity.getErrorMessage() != null) {
                                e.onError(new Throwable(errorCode, new Throwable(authenticateResponseEntity.getErrorMessage())));
                            } else {
                                e.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }
                        }
                    }

                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });

    }

    /**
     * Builds the legacy sign-up JSON. Username and password are URL-encoded with
     * encodeURIComponent and each sent under two keys; the email goes unencoded.
     */
    private String buildRegistrationObject(final String userName, final String password, final String emailId, final String mobileNo, String inviteCode) throws Exception {
        JSONObject registrationJsonObj = new JSONObject();

        registrationJsonObj.put("username", EncodingUtil.encodeURIComponent(userName));
        registrationJsonObj.put("j_username", EncodingUtil.encodeURIComponent(userName));
        registrationJsonObj.put("password", EncodingUtil.encodeURIComponent(password));
        registrationJsonObj.put("j_password", EncodingUtil.encodeURIComponent(password));
        registrationJsonObj.put("emailId", emailId);
        registrationJsonObj.put("specialOffers", "true");
        registrationJsonObj.put("gender", "M");
        registrationJsonObj.put("fromPage", UrlUtil.mrcUrl);
        boolean isMobileMandatory = false;
        ConfigABValue configABValue = PreferenceManager.getInstance(context).getConfigABValue();
        // isMobileMandatory is sent as false when the config is missing, the same rule
        // registerUser uses to decide on verification.
        if (configABValue != null && configABValue.isMobileMandatory()) {
            isMobileMandatory = true;
        }
        registrationJsonObj.put("isMobileMandatory", isMobileMandatory);
        // mobile is left out when null or empty, not sent as an empty value.
        if (!TextUtils.isEmpty(mobileNo)) {
            registrationJsonObj.put("mobile", mobileNo);
        }
        String geoInfoState = LocationFetchUtils.getGeoLocationInfo();
        if (!TextUtils.isEmpty(geoInfoState)) {
            // The same geo state goes under both geoLocState and state.
            registrationJsonObj.put("geoLocState", geoInfoState);
            registrationJsonObj.put("state", geoInfoState);
        }

        JSONObject bundle = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
        Bundle eventValue = NativeAppAttribution.getInstance(context).getParams();
        // The attribution params are stringified and merged into the fetched attribution JSON,
        // overwriting keys of the same name. The nae key is left out when that JSON is null.
        if (bundle != null) {
            for (String key : eventValue.keySet()) {
                bundle.put(key, String.valueOf(eventValue.get(key)));
            }
            registrationJsonObj.put("nae", bundle);
        }
        // nev is true only if the email exactly matches a Google account on the device.
        registrationJsonObj.put("nev", checkIfEmailIdFromDevice(emailId));
        registrationJsonObj.put("refCode", inviteCode);

        return registrationJsonObj.toString();
    }

    /**
     * Builds the getOtp request. Unlike the legacy body, isMobileMandatory is always true,
     * channelId is "3", and keepMeSignedIn is set.
     */
    private String buildRegistrationFalconV2APIObject(final String email, final String mobile, final String inviteCode) throws Exception {
        JSONObject registrationJsonObj = new JSONObject();

        registrationJsonObj.put("email", email);
        registrationJsonObj.put("emailSplOffer", "true");
        registrationJsonObj.put("fromPage", UrlUtil.mrcUrl);
        registrationJsonObj.put("channelId", "3");
        registrationJsonObj.put("isMobileMandatory", true);
        registrationJsonObj.put("keepMeSignedIn", true);
        if (!TextUtils.isEmpty(mobile)) {
            registrationJsonObj.put("mobile", mobile);
        }

        String geoInfoState = LocationFetchUtils.getGeoLocationInfo();
        if (!TextUtils.isEmpty(geoInfoState)) {
            registrationJsonObj.put("geoLocState", geoInfoState);
            registrationJsonObj.put("state", geoInfoState);
        }

        Double latitude = LocationFetchUtils.getLatitude();
        Double longitude = LocationFetchUtils.getLongitude();
        // Coordinates are sent only as a pair. If either is missing, both are left out.
        if (latitude != null && longitude != null) {
            registrationJsonObj.put("longitude", longitude);
            registrationJsonObj.put("latitude", latitude);
        }

        JSONObject bundle = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
        Bundle eventValue = NativeAppAttribution.getInstance(context).getParams();
        // Merges the attribution params into the fetched JSON as strings, as in
        // buildRegistrationObject, but with no null check on that JSON.
        for (String key : eventValue.keySet()) {
            bundle.put(key, String.valueOf(eventValue.get(key)));
        }
        registrationJsonObj.put("nae", bundle);
        registrationJsonObj.put("nev", checkIfEmailIdFromDevice(email));
        registrationJsonObj.put("refCode", inviteCode);

        return registrationJsonObj.toString();
    }

    /**
     * Builds the authenticate request from the OTP and the state stored after the OTP request. A
     * login sends isLogin, reasonCode and challenge; a new user sends uniqueIdentifier instead.
     * For example, with isLogin false the body has uniqueIdentifier and no challenge key.
     */
    private String buildStep2APIPayload(String email, String mobile, String otp, boolean isLogin, String uniqueIdentifier,
                                        Long reasonCode, String challenge){
        JSONObject authenticateRegistrationJsonObj = new JSONObject();
        // Any exception is printed and swallowed. The request then carries only the fields added
        // before the failure.
        try {
            authenticateRegistrationJsonObj.put("email", email);
            authenticateRegistrationJsonObj.put("mobile", mobile);
            authenticateRegistrationJsonObj.put("otp", otp);
            authenticateRegistrationJsonObj.put("keepMeSignedIn", true);
            if (isLogin){
                authenticateRegistrationJsonObj.put("isLogin", isLogin);
                authenticateRegistrationJsonObj.put("reasonCode", reasonCode);
                authenticateRegistrationJsonObj.put("challenge", challenge);
            }else{
                authenticateRegistrationJsonObj.put("uniqueIdentifier", uniqueIdentifier);
            }

            authenticateRegistrationJsonObj.put("fromPage", UrlUtil.mrcUrl);
            authenticateRegistrationJsonObj.put("channelId", "3");
            authenticateRegistrationJsonObj.put("isMobileMandatory", true);

            String geoInfoState = LocationFetchUtils.getGeoLocationInfo();
            if (!TextUtils.isEmpty(geoInfoState)) {
                authenticateRegistrationJsonObj.put("geoLocState", geoInfoState);
                authenticateRegistrationJsonObj.put("state", geoInfoState);
            }

            Double latitude = LocationFetchUtils.getLatitude();
            Double longitude = LocationFetchUtils.getLongitude();
            if (latitude != null && longitude != null) {
                authenticateRegistrationJsonObj.put("longitude", longitude);
                authenticateRegistrationJsonObj.put("latitude", latitude);
            }

            JSONObject bundle = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
            Bundle eventValue = NativeAppAttribution.getInstance(context).getParams();
            for (String key : eventValue.keySet()) {
                bundle.put(key, String.valueOf(eventValue.get(key)));
            }
            authenticateRegistrationJsonObj.put("nae", bundle);
            // The device id and model are sent only in this step, not in the OTP request.
            authenticateRegistrationJsonObj.put("deviceId", NativeUtil.getDeviceId(context));
            authenticateRegistrationJsonObj.put("deviceName", Build.MODEL);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return authenticateRegistrationJsonObj.toString();
    }

    /**
     * The sign-in result string is ignored, so this presenter does nothing more on success.
     */
    private Consumer<String> registrationSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String loginSuccessResponse) throws Exception {
            }
        };
    }

    /**
     * Runs on the main thread after the OTP request succeeds. It stores the values that
     * authenticateOtp will need, then opens the verification screen.
     */
    private Consumer<GetOtpDataEntity> step1SuccessPAJ3() {
        return new Consumer<GetOtpDataEntity>() {
            @Override
            public void accept(GetOtpDataEntity response) throws Exception {
                isLogin = response.isLogin();
                uniqueIdentifier = response.getUniqueIdentifier();
                reasonCode = response.getReasonCode();
                challenge = response.getChallenge();
                isLogin = response.isLogin();
                Long transactionId;
                // The transaction id comes from a different getter for each case. A login uses
                // getTransactionId, a new user getOtpTransactionId, and a null id reaches the view
                // as the string "null".
                if (response.isLogin()){
                    transactionId = response.getTransactionId();

                }else {
                    transactionId = response.getOtpTransactionId();
                }
                view.startMobVerificationFlow(String.valueOf(transactionId), mobile, false, uniqueIdentifier,
                        isLogin);
                // The referral code taken from UTM params is set to empty once the OTP request has
                // been accepted.
                NativeUtil.setBafRefCodeFromUTMParams("");

            }
        };
    }

    /**
     * Used by the legacy flow. It shows the message with the default error type.
     */
    private Consumer<Throwable> registrationError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showError(RummyEnums.ErrorType.DEFAULT, throwable.getMessage());
                // clear() disposes every subscription in the shared compositeDisposable, not only
                // the one that failed.
                compositeDisposable.clear();
            }
        };
    }

    /**
     * Maps server error codes to the field the view should mark. Only Throwables that have both a
     * code message and a cause message are switched on.
     */
    private Consumer<Throwable> registrationErrorPAJ2() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(throwable != null && throwable.getMessage() != null && throwable.getCause() != null && throwable.getCause().getMessage() != null) {
                    // For example, a getOtp error with code 322 arrives as Throwable("322", cause
                    // text) and is shown as a mobile error with the cause text. Code "2" marks the
                    // email instead, and any other code goes to the OTP error with the whole
                    // Throwable.
                    switch (throwable.getMessage()) {
                        case "2":
                            view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_EMAIL_ERROR, throwable.getCause().getMessage());
                            break;
                        case "3":
                        case "322":
                            view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_MOBILE_ERROR, throwable.getCause().getMessage());
                            break;
                        default:
                            view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_OTP_ERROR, throwable);
                            break;
                    }
                } else {
                    // Errors with no cause, such as the generic "We are facing some issue"
                    // message, land here with their own message.
                    view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_OTHER_ERROR, throwable.getMessage());
                }
                compositeDisposable.clear();
            }
        };
    }


    /**
     * Returns true only if an account of type "com.google" on the device has exactly this name.
     * The comparison is case-sensitive, and the result is false when the device has no such
     * accounts.
     */
    private boolean checkIfEmailIdFromDevice(String registeredEmailID) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        boolean found = false;
        for (Account account : accounts) {
            if (account.name.equals(registeredEmailID)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Removes the stored session cookie and cleans up the network manager's state.
     */
    private void resetPreviousSession() {
        NetworkUtils.getInstance(context).removeSessionCookie();
        NetworkManager.getInstance(context, false).cleanup();
    }

    /**
     * Sets the mobile number that authenticateOtp uses, for when registerUserWithFalconV2 has not
     * run on this instance.
     */
    public void setMobile(String mobileNo){
        this.mobile = mobileNo;
    }
}
