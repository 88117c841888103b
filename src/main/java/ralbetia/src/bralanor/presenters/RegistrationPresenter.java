/*
 * Drives account creation and OTP sign-in against the server, turning each HTTP post into an
 * RxJava Observable that runs on a new thread and reports to the UserContract.View on the main
 * thread. The older path posts signup/register and then chains into the inherited
 * getUserObservable. The OTP path first posts getOtp through registerUserWithFalconV2 and keeps
 * the returned login state in fields; a later authenticateOtp posts authenticate with those fields
 * and chains into getUserObservable. Request bodies are JSON built from user input, location
 * values, attribution data and device info. Server failures travel as a Throwable whose message is
 * the error code and whose cause carries the server text, and registrationErrorPAJ2 maps that code
 * to an error type.
 */
package ralbetia.src.bralanor.presenters;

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

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.UserContract;
import ralbetia.src.bralanor.models.UserRegResponseDataPAJ2;
import ralbetia.src.bralanor.models.UserRegResponseEntityPAJ2;
import ralbetia.src.bralanor.models.UserResponseEntity;

/**
 * Holds the OTP session state between the two network steps, so the same instance must serve
 * registerUserWithFalconV2 and the authenticateOtp that follows. compositeDisposable comes from
 * UserPresenter and is cleared on any error, which cancels every chain this presenter started.
 */
public class RegistrationPresenter extends UserPresenter implements UserContract.RegistrationPresenter {
    public static final String TAG = "RegistrationPresenter";
    private UserContract.View view;
    private Context context;
    private String otpTransactionId = null;
    /**
     * isLogin, uniqueIdentifier, reasonCode and challenge are filled only by step1SuccessPAJ3 and
     * read by getAuthenticateObservableFalconV3API and authenticateOtp. Before the getOtp step
     * succeeds they hold their defaults, false and null.
     */
    boolean isLogin;
    /**
     * email and mobile are set by registerUserWithFalconV2 (mobile also by setMobile). They are
     * reused in the authenticate request, and mobile is also the first argument to
     * getUserObservable.
     */
    private String email, mobile, uniqueIdentifier, challenge;
    Long reasonCode;


    public RegistrationPresenter(UserContract.View view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    /**
     * Function register the user
     *
     * @param username
     * @param password
     */
    @Override
    public void registerUser(final String username, final String password, final String emailId, final String mobileNo, final String referralCode) {
        // The registration post runs first and only its emitted UserData reaches the flatMap; a
        // failure at either stage lands in registrationError.
        compositeDisposable.add(getRegistrationObservable(username, password, emailId, mobileNo, referralCode)
                .flatMap(new Function<UserData, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserData userData) throws Exception {
                        Log.i(TAG, "apply: " + userData);
                        boolean isMobMandatory = false;
                        // When the stored config marks mobile as mandatory, the new user id is
                        // saved for the later OTP check and the verification screen is opened
                        // before login continues.
                        ConfigABValue data = PreferenceManager.getInstance(context).getConfigABValue();
                        if (data != null && data.isMobileMandatory()) {
                            isMobMandatory = true;
                        }
                        if (isMobMandatory) {
                            try {
                                // Long.parseLong throws on a non-numeric id such as "abc". The
                                // catch logs it to Crashlytics, so the flow still goes on to the
                                // view call and the login.
                                if (userData != null && userData.getUserId() != null)
                                    PreferenceManager.getInstance(context).setUserIdForVerifyOtp(Long.parseLong(userData.getUserId()));
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().log(ex.getMessage());
                            }
                            // The flatMap runs on the new thread chosen by subscribeOn, so the
                            // view call is posted to the main thread; it passes an empty unique
                            // identifier and false for login.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> view.startMobVerificationFlow(userData.getOtpTransactionId(), userData.getMobile(), false, "", false));
                        }
                        // Login proceeds with the email and password whether or not the
                        // verification flow was opened.
                        return getUserObservable(emailId, password, 893, false);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationSuccess(), registrationError()));
    }

    /**
     * Function register the user
     *
     * @param emailId
     * @param mobileNo
     */
    @Override
    public void registerUserWithFalconV2(final String emailId, final String mobileNo, final String rferralCode) {
        // Stored first because authenticateOtp and the payload builders read these fields after
        // the getOtp reply arrives.
        email = emailId;
        mobile = mobileNo;

        // A successful reply goes to step1SuccessPAJ3, which saves the login state; errors are
        // decoded by code in registrationErrorPAJ2.
        compositeDisposable.add(getOnboardingObservableFalconV3API(emailId, mobileNo, rferralCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(step1SuccessPAJ3(), registrationErrorPAJ2()));
    }


    @Override
    public void authenticateOtp(String otpCode) {
        // Must follow a successful registerUserWithFalconV2, since the request is built from the
        // email, mobile and step-one fields stored on this instance.
        compositeDisposable.add(getAuthenticateObservableFalconV3API(mobile, otpCode)
                .flatMap(new Function<AuthenticateResponseEntity, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(AuthenticateResponseEntity authenticateResponseEntity) throws Exception {
                        // Marks verification complete as soon as the server accepts the OTP,
                        // before the user data is fetched.
                        handleRegMobVerificationState(RegMobVerificationState.MOB_VERIFICATION_STATE_COMPLETE);
                        String challengeStr;
                        // The challenge sits at the top level of a login reply but inside data for
                        // a registration reply, so the branch follows the isLogin value saved in
                        // step one.
                        if (isLogin)
                            challengeStr = authenticateResponseEntity.getChallenge();
                        else
                            challengeStr = authenticateResponseEntity.getData().getChallenge();

                        // The mobile number and server challenge take the place of a username and
                        // password in the inherited getUserObservable call.
                        return getUserObservable(mobile, challengeStr, "", 893);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationSuccess(), registrationErrorPAJ2()));
    }

    /**
     * Posts the OTP request for registration and emits the returned user data
     *
     * @param emailId
     * @param mobileNo
     */
    private Observable<UserRegResponseDataPAJ2> getRegistrationObservableFalconV2API(final String emailId, final String mobileNo, final String rferralCode) {
        // Emits the user data once when success is the string "true" and never calls onComplete.
        // Errors carry the code as their message and the server text as their cause.
        return Observable.create(new ObservableOnSubscribe<UserRegResponseDataPAJ2>() {
            @Override
            public void subscribe(ObservableEmitter<UserRegResponseDataPAJ2> emitter) throws Exception {
                String response;
                // Posts to the same getOtp endpoint, with the same body, as
                // getOnboardingObservableFalconV3API, but parses the reply as
                // UserRegResponseEntityPAJ2.
                String url = UrlUtil.mrcUrl + "api/fl/auth/v3/getOtp";
                response = NetworkUtils.getInstance(context).postData(url,
                        "application/json", buildRegistrationFalconV2APIObject(emailId, mobileNo, rferralCode), true);
                Log.d(TAG, "getRegistrationObservable(): response: " + response);
                if (response != null) {
                    // The analytics service starts for any non-null reply, success or failure, and
                    // is called on whichever thread subscribes.
                    view.startAnalyticsService();
                    Gson mGson = new Gson();
                    UserRegResponseEntityPAJ2 userRegResponseEntityPAJ2 = mGson.fromJson(response, UserRegResponseEntityPAJ2.class);
                    if ("true".equals(userRegResponseEntityPAJ2.getSuccess())) {
                        emitter.onNext(userRegResponseEntityPAJ2.getUserData());
                    } else {
                        if (!emitter.isDisposed()) {
                            String errorCode = String.valueOf(userRegResponseEntityPAJ2.getErrorCode());
                            if (userRegResponseEntityPAJ2.getErrorMessage() != null) {
                                emitter.onError(new Throwable(errorCode, new Throwable(userRegResponseEntityPAJ2.getErrorMessage())));
                            } else {
                                emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }

                        }
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * Posts the registration request and emits the registered user's data
     *
     * @param username
     * @param password
     */
    private Observable<UserData> getRegistrationObservable(final String username, final String password, final String emailId, final String mobileNo, String referralCode) {
        // Posts the classic signup form and emits the UserData on success. When success is not
        // "true", the server's registration error reason becomes the error message.
        return Observable.create(new ObservableOnSubscribe<UserData>() {
            @Override
            public void subscribe(ObservableEmitter<UserData> emitter) throws Exception {
                String response;
                response = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "signup/register",
                        "application/json", buildRegistrationObject(username, password, emailId, mobileNo, referralCode), true);
                Log.d(TAG, "getRegistrationObservable(): response: " + response);
                if (response != null) {
                    view.startAnalyticsService();
                    Gson mGson = new Gson();
                    UserResponseEntity userResponseEntity = mGson.fromJson(response, UserResponseEntity.class);
                    if ("true".equals(userResponseEntity.getSuccess())) {
                        emitter.onNext(userResponseEntity.getUserData());
                    } else {
                        if (!emitter.isDisposed()) {
                            // This error has no cause, so registrationError simply shows its
                            // reason text.
                            emitter.onError(new Throwable(userResponseEntity.getUserRegistrationError().getReason()));
                        }

                    }
                } else {
                    if (!emitter.isDisposed()) {
                        // A null response from the network helper yields the generic retry
                        // message.
                        emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });

    }

    /**
     * Posts the OTP request of the onboarding flow and emits the returned OTP data
     *
     * @param emailId
     * @param mobileNo
     */
    private Observable<GetOtpDataEntity> getOnboardingObservableFalconV3API(final String emailId, final String mobileNo, final String rferralCode) {
        // Feeds registerUserWithFalconV2. It emits the reply's data only when the parsed entity,
        // its Boolean success flag and its data are all present and success is true.
        return Observable.create(new ObservableOnSubscribe<GetOtpDataEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GetOtpDataEntity> emitter) throws Exception {
                String response;
                String url = UrlUtil.mrcUrl + "api/fl/auth/v3/getOtp";
                response = NetworkUtils.getInstance(context).postData(url,
                        "application/json", buildRegistrationFalconV2APIObject(emailId, mobileNo, rferralCode), true);
                Log.d(TAG, "getRegistrationObservable(): response: " + response);
                if (response != null) {
                    view.startAnalyticsService();
                    Gson mGson = new Gson();
                    GetOtpResponseEntity getOtpResponseEntity = mGson.fromJson(response, GetOtpResponseEntity.class);
                    if (getOtpResponseEntity != null && getOtpResponseEntity.getSuccess() != null && getOtpResponseEntity.getSuccess() && getOtpResponseEntity.getData() != null) {
                        emitter.onNext(getOtpResponseEntity.getData());
                    } else {
                        if (!emitter.isDisposed()) {
                            // Any other outcome becomes a coded error. For example, errorCode 2
                            // with a server message becomes Throwable("2") with that message as
                            // its cause, which registrationErrorPAJ2 shows as an email error.
                            String errorCode = String.valueOf(getOtpResponseEntity.getErrorCode());
                            if (getOtpResponseEntity.getErrorMessage() != null) {
                                emitter.onError(new Throwable(errorCode, new Throwable(getOtpResponseEntity.getErrorMessage())));
                            } else {
                                emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }

                        }
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * Posts the OTP together with the state saved in step one. The mobile parameter shadows the
     * field, but email, isLogin, uniqueIdentifier, reasonCode and challenge are read from the
     * fields. Emits the whole reply so authenticateOtp can pick the challenge from it.
     */
    private Observable<AuthenticateResponseEntity> getAuthenticateObservableFalconV3API(final String mobile, final String otpCode) {
        return Observable.create(new ObservableOnSubscribe<AuthenticateResponseEntity>() {
            @Override
            public void subscribe(ObservableEmitter<AuthenticateResponseEntity> emitter) throws Exception {
                String response;
                response = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "api/fl/auth/v3/authenticate",
                        "application/json", buildStep2APIPayload(email, mobile, otpCode, isLogin, uniqueIdentifier,reasonCode,challenge), true);
                Log.d(TAG, "getAuthenticateObservableFalconV3API(): response: " + response);
                if (response != null) {
                    view.startAnalyticsService();
                    Gson mGson = new Gson();
                    AuthenticateResponseEntity authenticateResponseEntity = mGson.fromJson(response, AuthenticateResponseEntity.class);

                    // Errors are encoded the same way as in the getOtp call, so the same code
                    // mapping in registrationErrorPAJ2 applies.
                    if (authenticateResponseEntity.getSuccess()) {
                        emitter.onNext(authenticateResponseEntity);
                    } else {
                        if (!emitter.isDisposed()) {
                            String errorCode = String.valueOf(authenticateResponseEntity.getErrorCode());
                            if (authenticateResponseEntity.getErrorMessage() != null) {
                                emitter.onError(new Throwable(errorCode, new Throwable(authenticateResponseEntity.getErrorMessage())));
                            } else {
                                emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                            }

                        }
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
            }
        });
    }

    /**
     * This function forms a JSON Object by taking the required parameters for Building request paload
     *
     * @param username
     * @param password
     * @return JSON string
     * @throws Exception
     */
    private String buildRegistrationObject(final String username, final String password, final String emailId,
                                           final String mobileNo, String referralCode) throws Exception {
        // Username and password are URL-encoded and sent twice, under plain and j_ keys, while
        // emailId goes unencoded; specialOffers and gender are fixed values.
        JSONObject userParams = new JSONObject();
        String geoLoc;
        userParams.put("username", EncodingUtil.encodeURIComponent(username));
        userParams.put("j_username", EncodingUtil.encodeURIComponent(username));
        userParams.put("password", EncodingUtil.encodeURIComponent(password));
        userParams.put("j_password", EncodingUtil.encodeURIComponent(password));
        userParams.put("emailId", emailId);
        userParams.put("specialOffers", "true");
        userParams.put("gender", "M");
        userParams.put("fromPage", UrlUtil.mrcUrl);
        boolean isMobMandatory = false;
        ConfigABValue data = PreferenceManager.getInstance(context).getConfigABValue();
        if (data != null && data.isMobileMandatory()) {
            isMobMandatory = true;
        }
        // isMobileMandatory mirrors the stored config, the same check registerUser uses to decide
        // whether the verification flow opens.
        userParams.put("isMobileMandatory", isMobMandatory);
        if (!TextUtils.isEmpty(mobileNo)) {
            userParams.put("mobile", mobileNo);
        }
        // Location is added only when a state string is known, and then under both geoLocState and
        // state.
        geoLoc = LocationFetchUtils.getGeoLocationInfo();
        if (!TextUtils.isEmpty(geoLoc)) {
            userParams.put("geoLocState", geoLoc);
            userParams.put("state", geoLoc);
        }
        // Every key of the attribution Bundle is copied into the fetched attribution object as a
        // string, so an Integer 5 becomes "5" and a null value becomes "null". When the fetched
        // object is null, nothing is merged and nae is left out.
        JSONObject obj = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
        Bundle bundle = NativeAppAttribution.getInstance(context).getParams();
        Set<String> keySet = bundle.keySet();
        Iterator<String> keys = keySet.iterator();
        while (obj != null && keys.hasNext()) {
            String key = keys.next();
            obj.put(key, String.valueOf(bundle.get(key)));
        }
        if (obj != null) {
            userParams.put("nae", obj);
        }
        // nev is true only when the email exactly matches, case included, the name of a Google
        // account on the device.
        userParams.put("nev", checkIfEmailIdFromDevice(emailId));

        // Android's JSONObject.put removes the key when the value is null, so a null referral code
        // sends no refCode at all.
        userParams.put("refCode", referralCode);
        return userParams.toString();
    }


    /**
     * This function forms a JSON Object by taking the required parameters for Building request paload
     *
     * @param email
     * @param mobile
     * @return JSON string
     * @throws Exception
     */
    private String buildRegistrationFalconV2APIObject(final String email, final String mobile,
                                                      String referralCode) throws Exception {
        // Unlike buildRegistrationObject, this body carries no credentials and always sets
        // isMobileMandatory and keepMeSignedIn to true. It also sends channelId "3" and, when both
        // are known, the coordinates.
        JSONObject userParams = new JSONObject();
        String geoLoc;
        userParams.put("email", email);
        userParams.put("emailSplOffer", "true");
        userParams.put("fromPage", UrlUtil.mrcUrl);
        userParams.put("channelId", "3");
        userParams.put("isMobileMandatory", true);
        userParams.put("keepMeSignedIn", true);

        if (!TextUtils.isEmpty(mobile)) {
            userParams.put("mobile", mobile);
        }
        geoLoc = LocationFetchUtils.getGeoLocationInfo();
        if (!TextUtils.isEmpty(geoLoc)) {
            userParams.put("geoLocState", geoLoc);
            userParams.put("state", geoLoc);
        }
        Double latitude = LocationFetchUtils.getLatitude();
        Double longitude = LocationFetchUtils.getLongitude();
        // Coordinates are sent only as a pair; if either is null, both are left out.
        if (latitude != null && longitude != null) {
            userParams.put("longitude", longitude);
            userParams.put("latitude", latitude);
        }
        // Bundle values are merged into the attribution object as strings, as in
        // buildRegistrationObject.
        JSONObject obj = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
        Bundle bundle = NativeAppAttribution.getInstance(context).getParams();
        Set<String> keySet = bundle.keySet();
        Iterator<String> keys = keySet.iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            obj.put(key, String.valueOf(bundle.get(key)));
        }
        userParams.put("nae", obj);
        userParams.put("nev", checkIfEmailIdFromDevice(email));


        userParams.put("refCode", referralCode);
        return userParams.toString();
    }

    /**
     * This function returns the JSON payload for the OTP authentication call in the registration flow,
     * holding email, mobile, otp, login or registration details, location, attribution and device data
     */
    private String buildStep2APIPayload(String email,
                                        String mobile,
                                        String otp,
                                        boolean isLogin,
                                        String uniqueIdentifier, Long reasonCode, String challenge) {
        // Login and registration bodies differ only in the identity fields. A login sends isLogin,
        // reasonCode and challenge, a registration sends uniqueIdentifier, and a null in any of
        // them drops that key.
        JSONObject userParams = new JSONObject();
        // Any exception is printed and swallowed, so the caller may receive a body holding only
        // the fields put before the failure.
        try {
            userParams.put("email", email);
            userParams.put("mobile", mobile);
            userParams.put("otp", otp);
            userParams.put("keepMeSignedIn", true);
            if (isLogin) {
                userParams.put("isLogin", isLogin);
                userParams.put("reasonCode", reasonCode);
                userParams.put("challenge", challenge);
            } else {
                userParams.put("uniqueIdentifier", uniqueIdentifier);
            }

            userParams.put("fromPage", UrlUtil.mrcUrl);
            userParams.put("channelId", "3");
            userParams.put("isMobileMandatory", true);
            String geoLoc = LocationFetchUtils.getGeoLocationInfo();
            if (!TextUtils.isEmpty(geoLoc)) {
                userParams.put("geoLocState", geoLoc);
                userParams.put("state", geoLoc);
            }
            Double latitude = LocationFetchUtils.getLatitude();
            Double longitude = LocationFetchUtils.getLongitude();
            if (latitude != null && longitude != null) {
                userParams.put("longitude", longitude);
                userParams.put("latitude", latitude);
            }
            JSONObject obj = NativeAppAttribution.getInstance(context).fetchAppsflyerData();
            Bundle bundle = NativeAppAttribution.getInstance(context).getParams();
            Set<String> keySet = bundle.keySet();
            Iterator<String> keys = keySet.iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                obj.put(key, String.valueOf(bundle.get(key)));
            }
            userParams.put("nae", obj);
            // Device id and model name are sent only in this authenticate step.
            userParams.put("deviceId", NativeUtil.getDeviceId(context));
            userParams.put("deviceName", Build.MODEL);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return userParams.toString();
    }


    /**
     * Drops the stored session cookie, then cleans up the shared NetworkManager instance.
     */
    private void resetPreviousSession() {
        //removing session related data
        NetworkUtils.getInstance(context).removeSessionCookie();
        NetworkManager.getInstance(context, false).cleanup();
    }

    /**
     * Function to get the observable on subscription of successful registration
     *
     * @return
     */
    private Consumer<String> registrationSuccess() {
        // The String from getUserObservable is ignored; the subscriber exists so the chain runs
        // and its errors reach the paired error handler.
        return new Consumer<String>() {
            @Override
            public void accept(String message) {
                // nothing to do on success
            }
        };
    }

    private Consumer<GetOtpDataEntity> step1SuccessPAJ3() {
        return new Consumer<GetOtpDataEntity>() {
            @Override
            public void accept(GetOtpDataEntity response) throws Exception {
                // These fields feed buildStep2APIPayload and authenticateOtp, so they must be set
                // before the user submits the OTP.
                isLogin = response.isLogin();
                uniqueIdentifier = response.getUniqueIdentifier();
                reasonCode = response.getReasonCode();
                challenge = response.getChallenge();
                isLogin = response.isLogin();


                Long otpTrasactionId;
                // A login reply carries its id in transactionId and a registration reply in
                // otpTransactionId. A null Long becomes the text "null" through String.valueOf.
                if (response.isLogin())
                    otpTrasactionId = response.getTransactionId();
                else
                    otpTrasactionId = response.getOtpTransactionId();

                view.startMobVerificationFlow(String.valueOf(otpTrasactionId), mobile, false, uniqueIdentifier, isLogin);
                // Once the OTP screen is opened, setBafRefCodeFromUTMParams is called with an
                // empty string, overwriting the value it held.
                NativeUtil.setBafRefCodeFromUTMParams("");
            }
        };
    }


    /**
     * Function to be called if there is an error in registration
     *
     * @return
     */
    private Consumer<Throwable> registrationError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable message) {
                // Shows the Throwable's message as a default error. clear() then disposes every
                // chain in compositeDisposable, including any other request still running.
                view.showError(RummyEnums.ErrorType.DEFAULT, message.getMessage());
                compositeDisposable.clear();
            }
        };
    }


    /**
     * Function to be called if there is an error in registration
     *
     * @return
     */
    private Consumer<Throwable> registrationErrorPAJ2() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable thr) {

                // The mapped branches need the code-and-cause shape made by the network
                // observables. A Throwable with only a message, such as the generic retry text,
                // goes to the other-error branch.
                if(thr!=null && thr.getMessage()!=null && thr.getCause()!=null && thr.getCause().getMessage()!=null){
                    // Code "2" maps to email, "3" and "322" map to mobile, and both show the
                    // server text. Any other code, for example "500", passes the whole Throwable
                    // on as an OTP error.
                    switch (thr.getMessage()){
                        case "2":
                            view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_EMAIL_ERROR, thr.getCause().getMessage());
                            break;
                        case "3":
                        case "322":
                            view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_MOBILE_ERROR, thr.getCause().getMessage());
                            break;
                        default:
                            view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_OTP_ERROR, thr);
                    }
                }else{
                    view.showError(RummyEnums.ErrorType.PAJ2_REGISTRATION_OTHER_ERROR, thr.getMessage());
                }
                // As in registrationError, every chain held by compositeDisposable is disposed
                // after the message is shown.
                compositeDisposable.clear();
            }
        };
    }

    /**
     * Lets the caller supply the number used by authenticateOtp and its request body without
     * calling registerUserWithFalconV2.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private boolean checkIfEmailIdFromDevice(String email) {
        // Only accounts of type com.google are compared. With none on the device, or no exact name
        // match, the result is false.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        for (Account account : accounts) {
            if (account.name.equals(email)) {
                return true;
            }
        }
        return false;
    }
}
