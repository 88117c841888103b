/*
 * Drives a mobile-number OTP screen: it sends the typed OTP for verification, asks for OTP
 * resends, and turns each outcome into view calls and analytics events. Each request goes through
 * a use case built on one shared repository, runs on a new thread and is observed on the Android
 * main thread. Its Disposable is collected in a composite that onDestroyCalled releases. The
 * setters must run before the buttons do, because both requests call name() on sourceOfReg. A
 * successful resend replaces the stored mobile and transaction id that later resends reuse. OTPs
 * pushed by OTPRepository are handed to the view as they arrive.
 */
package ralbetia.src.bralanor.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonSyntaxException;

import bralanor.mobverification.MobVerificationNetworkInterface;
import bralanor.mobverification.data.MobVerificationRespositoryImpl;
import bralanor.mobverification.data.mapper.MobResendOtpResponseEntityMapper;
import bralanor.mobverification.data.mapper.VerifyOtpResponseEntityMapper;
import bralanor.mobverification.data.model.MobResendOtpError;
import bralanor.mobverification.data.model.VerifyMobError;
import bralanor.mobverification.domain.entities.MobResendOtpResponseEntity;
import bralanor.mobverification.domain.entities.VerifyOtpResponseEntity;
import bralanor.mobverification.domain.usecases.MobResendOtpUseCase;
import bralanor.mobverification.domain.usecases.VerifyMobUseCase;
import bralanor.network.NetworkManager;
import bralanor.utils.MECMobMandatoryRegMetadata;
import bralanor.utils.MobMandatoryRegMetadata;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import ralbetia.src.bralanor.contracts.VerifyMobContract;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

public class VerifyMobPresenter implements VerifyMobContract.Presenter,
        OTPSubscriber {

    /**
     * Tag used only by the error logs that print messages parsed from HTTP error bodies.
     */
    String TAG = VerifyMobPresenter.class.getSimpleName();
    private Context context;
    private VerifyMobContract.View view;
    /**
     * Used only to get converters that parse HTTP error bodies into VerifyMobError or
     * MobResendOtpError.
     */
    private Retrofit retrofit = null;
    private String mobile;
    private MobMandatoryRegMetadata.Source sourceOfReg;
    private MECMobMandatoryRegMetadata.SourceScreen sourceScreen;
    private MECMobMandatoryRegMetadata.SourceForm sourceForm;
    private boolean isLogin;
    private MobVerificationRespositoryImpl mobVerificationRepository = null;
    /**
     * Set through setOtpTransactionId and replaced after each successful resend. It is sent with a
     * resend only when the caller asks for it.
     */
    private String otpTransactionId = null;

    /**
     * Local code passed to handleInvalidOtp when verification fails without an HTTP error
     * response, for example on a timeout or an IO failure.
     */
    private final int ERROR_OTP_VERIFICATION_FAILED = 1111;
    /**
     * Compared with the code parsed from a verify error body. Only this value leads to a view call
     * in processVerifyOtpError.
     */
    private final int ERROR_CODE_VERIFY_OTP_BAD_REQUEST = 400;
    /**
     * Server code for resending too often. It is the only resend error code whose server message
     * is shown as is.
     */
    private final int ERROR_CODE_FREQUENT_RESEND = 82;

    /**
     * Generic resend failure code. It is also used when a verify error body carries code 400.
     */
    final int ERROR_OTP_RESEND_FAILED = 1112;

    private MobVerificationNetworkInterface apiInterface;
    private CompositeDisposable compositeDisposable;

    /**
     * Subscribes to OTPRepository at once, so auto-fetched OTPs reach onOtpReceived from
     * construction until onDestroyCalled unsubscribes. The repository gets its response mappers
     * later, one per request.
     */
    public VerifyMobPresenter(Context context, VerifyMobContract.View view) {
        Log.d("player_auth", "VerifyMobPresenter: Constructor");
        this.context = context;
        this.view = view;

        OTPRepository.getInstance().subscribe(this);

        apiInterface = NetworkManager.getInstance(context, false).getMobVerificationNetworkInterface();

        retrofit = NetworkManager.getInstance(context, false).getRetrofit();

        mobVerificationRepository = new MobVerificationRespositoryImpl(apiInterface);
    }

    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void setOtpTransactionId(String otpTransactionId) {
        this.otpTransactionId = otpTransactionId;
    }

    @Override
    public void setSourceOfReg(MobMandatoryRegMetadata.Source sourceOfReg) {
        this.sourceOfReg = sourceOfReg;
    }

    @Override
    public void setSourceScreen(MECMobMandatoryRegMetadata.SourceScreen sourceScreen) {
        this.sourceScreen = sourceScreen;
    }

    @Override
    public void setSourceForm(MECMobMandatoryRegMetadata.SourceForm sourceForm) {
        this.sourceForm = sourceForm;
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public void onVerifyOtpButtonClicked(String otp) {
        Log.d("verifyOtpClicked", "OTP submitted for verification");
        // A new mapper is set on the shared repository before each verify, so the use case built
        // just below parses with it.
        VerifyOtpResponseEntityMapper mapper = new VerifyOtpResponseEntityMapper();
        mobVerificationRepository.setVerifyOtpResponseEntityMapper(mapper);

        // Besides the OTP and the journey name taken from sourceOfReg, a fixed 2 is passed as the
        // first argument.
        Observable<VerifyOtpResponseEntity> authToken = new VerifyMobUseCase(
                mobVerificationRepository).getVerifyOtpResponse(2, otp,
                sourceOfReg.name());

        // The network work runs on a fresh thread, and every callback below runs on the main
        // thread, so the view can be touched directly.
        authToken.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VerifyOtpResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(VerifyOtpResponseEntity verifyOtpResponseEntity) {
                        processVerifyOtpResponse(verifyOtpResponseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the running state is reset at once with a delay of 0. A
                        // normal completion waits 100 instead.
                        view.resetOtpVerificationRunningStatusWithDelay(0);
                        if (isMECFlow()) {
                            sendMECAnalyticsForTwoFacAuthSuccess(false);
                        } else {
                            sendAnalyticsForTwoFacAuthSuccess(false);
                        }
                        // For HTTP errors the body is parsed with Retrofit's converter. If the
                        // JSON is malformed, the exception message and the raw body text are
                        // logged to Crashlytics, and error stays null.
                        if (e instanceof HttpException) {
                            ResponseBody errorBody = ((HttpException) e)
                                    .response().errorBody();

                            if (errorBody != null) {
                                Converter<ResponseBody, VerifyMobError> errorConverter = retrofit
                                        .responseBodyConverter(VerifyMobError.class,
                                                new Annotation[0]);

                                VerifyMobError error = null;
                                try {
                                    error = errorConverter.convert(errorBody);
                                    Log.e(TAG, "VERIFY OTP ERROR: " + error.getErrorMsg());
                                } catch (JsonSyntaxException exp) {
                                    try {
                                        FirebaseCrashlytics.getInstance().log("1::playerAuth::VerifyMobPresenter:Exception while parsing verifyMobResponse error body - " + exp.getMessage() + " , Response: " + errorBody.string());
                                    } catch (IOException ioException) {
                                        ioException.printStackTrace();
                                    }
                                    exp.printStackTrace();
                                } catch (IOException exp) {
                                    exp.printStackTrace();
                                }
                                // Only a parsed body reaches processVerifyOtpError. A null or
                                // unparsable body leaves the view with just the reset above.
                                if (error != null) {
                                    processVerifyOtpError(error);
                                }
                            }
                        } else {
                            // Any error that is not HTTP, such as a timeout or a connection
                            // failure, is shown as an invalid OTP with code 1111.
                            view.handleInvalidOtp(ERROR_OTP_VERIFICATION_FAILED);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext has already called handleValidOtp or handleInvalidOtp.
                        // It only clears the running state, after a delay of 100.
                        view.resetOtpVerificationRunningStatusWithDelay(100);
                    }
                });
    }

    @Override
    public void onResendOtpButtonClicked(String mobile, boolean otpOnCall, boolean shouldSendTransactionId) {

        // A null argument falls back to the stored number. With mobile == null and this.mobile ==
        // "X", the request uses "X", and processResendOtpResponse later stores "X" again.
        String mobNumber = mobile == null ? this.mobile : mobile;
        // The requested OTP length depends on the flow: 6 digits for login, 8 otherwise.
        int otpLength = isLogin ? 6 : 8;
        mobVerificationRepository.setMobResendOtpResponseEntityMapper(new MobResendOtpResponseEntityMapper());
        MobResendOtpUseCase mobResendOtpUseCase = new MobResendOtpUseCase(mobVerificationRepository);
        // When shouldSendTransactionId is false, null is sent even if a transaction id is stored.
        String transactionId = shouldSendTransactionId ? otpTransactionId : null;

        Log.d("player_auth", "VerifyMobPresenter: onResendOtpButtonClicked: mobile - " + mobile + ", otpOnCall - " + otpOnCall + ", journeyId - " + sourceOfReg.name());
        mobResendOtpUseCase
                .getResendOtpResponse(otpLength, mobNumber, transactionId, otpOnCall, sourceOfReg.name())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobResendOtpResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(MobResendOtpResponseEntity mobResendOtpResponseEntity) {
                        Log.d("player_auth", "VerifyMobPresenter: onResendOtpButtonClicked: onNext: success - " + mobResendOtpResponseEntity.isSuccess() + ", transactionId - " + mobResendOtpResponseEntity.getTransactionId());
                        processResendOtpResponse(mobResendOtpResponseEntity, mobNumber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isMECFlow()) {
                            sendMECAnalyticsForResendOtp(false);
                        } else {
                            sendAnalyticsForResendOtp(false);
                        }

                        // An HTTP error is parsed into MobResendOtpError the same way the verify
                        // path parses its error. A timeout, any other IOException and any other
                        // error all end in the same call: code 1112 with an empty message.
                        if (e instanceof HttpException) {
                            ResponseBody errorBody = ((HttpException) e)
                                    .response().errorBody();

                            if (errorBody != null) {
                                Converter<ResponseBody, MobResendOtpError> errorConverter = retrofit
                                        .responseBodyConverter(MobResendOtpError.class,
                                                new Annotation[0]);

                                MobResendOtpError error = null;
                                try {
                                    error = errorConverter.convert(errorBody);
                                    Log.e(TAG, "RESEND OTP ERROR: " + error.getErrorMsg());
                                } catch (JsonSyntaxException exp) {
                                    try {
                                        FirebaseCrashlytics.getInstance().log("1::player_auth::VerifyMobPresenter:Exception while parsing resendOtpResponse error body - " + exp.getMessage() + " , Response: " + errorBody.string());
                                    } catch (IOException ioException) {
                                        ioException.printStackTrace();
                                    }
                                    exp.printStackTrace();
                                } catch (IOException exp) {
                                    exp.printStackTrace();
                                }
                                if (error != null) {
                                    processResendOtpError(error);
                                }
                            }
                        } else if (e instanceof SocketTimeoutException) {
                            view.handleResentOtpFailed(
                                    ERROR_OTP_RESEND_FAILED, "");
                        } else if (e instanceof IOException) {
                            view.handleResentOtpFailed(
                                    ERROR_OTP_RESEND_FAILED, "");
                        } else {
                            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                        }
                    }

                    // Nothing to do here. onNext has already updated the view.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called by OTPRepository for each OTP it publishes while this presenter is subscribed. The
     * value goes straight to the view.
     */
    @Override
    public void onOtpReceived(String otpNumber) {
        Log.d("player_auth", "VerifyMobPresenter: onOtpReceived");
        view.onOtpReceived(otpNumber);
    }

    /**
     * Reports an auto-fetch timeout as a failed otp_autofetched action. The failure reason is put
     * into the extra metadata, which is merged with the registration source.
     */
    @Override
    public void sendOTPTimeOutTrackingEvent() {
        try {
            JSONObject metaDataJsonObj = new JSONObject();
            metaDataJsonObj.put("failure_reason", "OTPAutoFetchTimeout");
            sendAnalytics("action_failed", "otp_autofetched", metaDataJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily and created again once disposed. A request made after onDestroyCalled
     * therefore lands in a fresh container instead of being dropped.
     */
    private CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    @Override
    public void onDestroyCalled() {
        // Cancels every verify and resend call still in flight, so no callback reaches the view
        // afterwards. When nothing was ever subscribed, an empty container is created just to be
        // disposed. Leaving OTPRepository keeps later OTPs from the view too.
        getCompositeDisposable().dispose();
        OTPRepository.getInstance().unSubscribe(this);
    }

    /**
     * A success sends success analytics and then handleValidOtp. A failure resets the running
     * state at once, sends failure analytics and passes the server's error code to
     * handleInvalidOtp.
     */
    private void processVerifyOtpResponse(VerifyOtpResponseEntity verifyOtpResponseEntity) {
        if (verifyOtpResponseEntity.isMobVerificationSuccessful()) {
            if (isMECFlow()) {
                sendMECAnalyticsForTwoFacAuthSuccess(true);
            } else {
                sendAnalyticsForTwoFacAuthSuccess(true);
            }

            view.handleValidOtp();
        } else {
            view.resetOtpVerificationRunningStatusWithDelay(0);
            if (isMECFlow()) {
                sendMECAnalyticsForTwoFacAuthSuccess(false);
            } else {
                sendAnalyticsForTwoFacAuthSuccess(false);
            }
            view.handleInvalidOtp(verifyOtpResponseEntity.getErrorCode());
        }
    }

    /**
     * Sends failure analytics on the MEC path or the regular path. Only error code 400 produces a
     * view call, and it is shown as a resend failure with code 1112.
     */
    private void processVerifyOtpError(VerifyMobError verifyMobError) {
        if (isMECFlow()) {
            sendMECAnalyticsForTwoFacAuthSuccess(false);
        } else {
            sendAnalyticsForTwoFacAuthSuccess(false);
        }

        if (verifyMobError.getErrorCode() == ERROR_CODE_VERIFY_OTP_BAD_REQUEST) {
            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
        }
    }

    /**
     * Success here is decided by an empty error message, not by the isSuccess flag. On success the
     * number used for the request and the new transaction id are stored, so the next resend can
     * reuse them. On failure the view receives the server's code and message before the analytics
     * are sent.
     */
    private void processResendOtpResponse(MobResendOtpResponseEntity mobResendOtpResponseEntity, String mobileNo) {
        if (TextUtils.isEmpty(mobResendOtpResponseEntity.getErrorMsg())) {
            if (isMECFlow()) {
                sendMECAnalyticsForResendOtp(true);
            } else {
                sendAnalyticsForResendOtp(true);
            }

            setMobile(mobileNo);
            otpTransactionId = mobResendOtpResponseEntity.getTransactionId();
            view.handleResentOtpSuccessful();
        } else {
            view.handleResentOtpFailed(mobResendOtpResponseEntity.getErrorCode(), mobResendOtpResponseEntity.getErrorMsg());
            if (isMECFlow()) {
                sendMECAnalyticsForResendOtp(false);
            } else {
                sendAnalyticsForResendOtp(false);
            }
        }
    }

    /**
     * Code 82 keeps the server's message and code. Every other code becomes 1112 with the
     * localized "something went wrong" string.
     */
    private void processResendOtpError(MobResendOtpError mobResendOtpError) {
        if (mobResendOtpError.getErrorCode() != ERROR_CODE_FREQUENT_RESEND) {
            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, context.getResources().getString(R.string.something_went_wrong_try_again));
        } else {
            view.handleResentOtpFailed(ERROR_CODE_FREQUENT_RESEND, mobResendOtpError.getErrorMsg());
        }
    }

    /**
     * Non-MEC event for the OTP check, sent as action_succeeded or action_failed under the
     * authentication label.
     */
    private void sendAnalyticsForTwoFacAuthSuccess(final boolean isSuccess) {
        sendAnalytics(isSuccess ? "action_succeeded" : "action_failed", "registration/otpVerification/authentication");
    }

    /**
     * Non-MEC event for a resend, sent under the resendOtp label.
     */
    private void sendAnalyticsForResendOtp(final boolean isSuccess) {
        sendAnalytics(isSuccess ? "action_succeeded" : "action_failed", "registration/otpVerification/resendOtp");
    }

    /**
     * MEC verification status is sent as the number 1 or 0, wrapped with the source screen and
     * form metadata.
     */
    private void sendMECAnalyticsForTwoFacAuthSuccess(final boolean isSuccess) {
        try {
            JSONObject metaDataObj = new JSONObject();
            if (isSuccess) {
                metaDataObj.put("status", 1);
            } else {
                metaDataObj.put("status", 0);
            }
            sendMECAnalytics("", "otpverificationstatus", NativeUtil.getMECMobMandatoryAnalyticsMetaData(context, metaDataObj.toString(), sourceScreen, sourceForm, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MEC resend status is sent as the string "success" or "failure", unlike the numeric status
     * used for verification.
     */
    private void sendMECAnalyticsForResendOtp(final boolean isSuccess) {
        try {
            JSONObject metaDataObj = new JSONObject();
            if (isSuccess) {
                metaDataObj.put("status", "success");
            } else {
                metaDataObj.put("status", "failure");
            }
            sendMECAnalytics("", "otpsent", NativeUtil.getMECMobMandatoryAnalyticsMetaData(context, metaDataObj.toString(), sourceScreen, sourceForm, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The metadata is built from sourceOfReg alone, with null passed as the extra.
     */
    private void sendAnalytics(String eventAction, String eventLabel) {
        String metadata = MobMandatoryRegMetadata.getMetadataExtra(null, sourceOfReg);
        NativeUtil.trackEvents(context, eventAction, eventLabel, null, metadata);
    }

    /**
     * Merges the caller's extra JSON string into the source-based metadata before tracking.
     */
    private void sendAnalytics(String eventAction, String eventLabel, String extraMetadata) {
        String metadata = MobMandatoryRegMetadata.getMetadataExtra(extraMetadata, sourceOfReg);
        NativeUtil.trackEvents(context, eventAction, eventLabel, null, metadata);
    }

    /**
     * Builds the event JSON through NewAnalytics from the action type, the event type and the
     * metadata, with all other fields null, then sends it.
     */
    private void sendMECAnalytics(String actionType, String type, String metaData) {
        NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJson(actionType, null,
                null, null, null, type, metaData, null, null, null));
    }

    /**
     * True only when sourceOfReg is MEC. It decides whether each outcome goes to the MEC analytics
     * or to the regular tracking events.
     */
    private boolean isMECFlow() {
        if (sourceOfReg == MobMandatoryRegMetadata.Source.MEC) {
            return true;
        } else {
            return false;
        }
    }
}
