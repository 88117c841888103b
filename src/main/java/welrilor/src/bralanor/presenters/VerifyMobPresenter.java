/*
 * Drives an OTP mobile-verification screen: it sends the entered OTP for checking, requests OTP
 * resends (by call when asked), passes auto-read OTPs from OTPRepository to the view, and reports
 * each outcome to analytics. The view first supplies state through the setters (mobile,
 * transaction id, source, screen, form, login flag). Verify and resend then run on a new thread
 * through use cases over the repository built in the constructor, and their results arrive on the
 * main thread. Each success and failure path splits on isMECFlow, sending NewAnalytics events for
 * the MEC source and NativeUtil tracking for any other. All subscriptions collect in one
 * CompositeDisposable, which onDestroyCalled disposes while also leaving OTPRepository.
 */
package welrilor.src.bralanor.presenters;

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

import welrilor.src.bralanor.contracts.VerifyMobContract;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Acts both as the screen's presenter and as an OTPSubscriber, so OTPRepository can call
 * onOtpReceived on it directly.
 */
public class VerifyMobPresenter implements VerifyMobContract.Presenter, OTPSubscriber {

    /**
     * Used only as the log tag for the parsed error messages of verify and resend.
     */
    String TAG = VerifyMobPresenter.class.getSimpleName();

    private Context context;
    private VerifyMobContract.View view;
    /**
     * Used only to get Retrofit converters that turn HTTP error bodies into VerifyMobError or
     * MobResendOtpError.
     */
    private Retrofit retrofit = null;
    private String mobile;
    private boolean isLogin;
    private MECMobMandatoryRegMetadata.SourceForm sourceForm;
    private CompositeDisposable compositeDisposable;

    private MobVerificationNetworkInterface apiInterface;
    private MobVerificationRespositoryImpl mobVerificationRepository = null;
    /**
     * Set by the view or replaced after each successful resend; it is sent with a resend only when
     * sendTransactionId is true.
     */
    private String otpTransactionId = null;
    /**
     * Must be set before any verify or resend, since name() is called on it there; it also chooses
     * the analytics path and feeds metadata.
     */
    private MobMandatoryRegMetadata.Source sourceOfReg;
    private MECMobMandatoryRegMetadata.SourceScreen sourceScreen;
    /**
     * The codes 1111 and 1112 are local values handed to the view, while 400 and 82 are compared
     * with error codes from the server.
     */
    private final int ERROR_OTP_VERIFICATION_FAILED = 1111;
    private final int ERROR_CODE_VERIFY_OTP_BAD_REQUEST = 400;
    private final int ERROR_CODE_FREQUENT_RESEND = 82;
    final int ERROR_OTP_RESEND_FAILED = 1112;

    /**
     * Subscribes to OTPRepository at once, so an OTP can reach the view even before the setters
     * run. One repository wraps the network interface and serves both verify and resend.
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
        Log.d("verifyOtpClicked", "verify otp clicked");
        // A fresh mapper goes on the shared repository before each verify; resend sets its own
        // mapper the same way.
        VerifyOtpResponseEntityMapper verifyOtpResponseEntityMapper = new VerifyOtpResponseEntityMapper();
        mobVerificationRepository.setVerifyOtpResponseEntityMapper(verifyOtpResponseEntityMapper);

        // OTP type is fixed at 2 for verification, unlike resend's 6 or 8; the enum name of
        // sourceOfReg is sent along with the code.
        new VerifyMobUseCase(mobVerificationRepository)
                .getVerifyOtpResponse(2, otp, sourceOfReg.name())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VerifyOtpResponseEntity> () {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding each Disposable here is what lets onDestroyCalled cancel a
                        // pending verify.
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(VerifyOtpResponseEntity verifyOtpResponseEntity) {
                        processVerifyOtpResponse(verifyOtpResponseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure clears the running status with no delay, whereas a normal
                        // completion waits 100.
                        view.resetOtpVerificationRunningStatusWithDelay(0);
                        if (isMECFlow()) {
                            sendMECAnalyticsForTwoFacAuthSuccess(false);
                        } else {
                            sendAnalyticsForTwoFacAuthSuccess(false);
                        }
                        // For HTTP errors the body is parsed into VerifyMobError. If the JSON is
                        // malformed, the body text goes to Crashlytics and error stays null, so
                        // only the reset and analytics above happen; the same holds when there is
                        // no error body.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            if (body != null) {
                                Converter<ResponseBody, VerifyMobError> errorConverter =
                                        retrofit.responseBodyConverter(VerifyMobError.class, new Annotation[0]);
                                VerifyMobError error = null;
                                try {
                                    error = errorConverter.convert(body);
                                    Log.e(TAG, "VERIFY OTP ERROR: " + error.getErrorMsg());
                                } catch (JsonSyntaxException e1) {
                                    try {
                                        FirebaseCrashlytics.getInstance().log("1::playerAuth::VerifyMobPresenter:Exception while parsing verifyMobResponse error body - "
                                                + e1.getMessage() + " , Response: " + body.string());
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                                if (error != null) {
                                    processVerifyOtpError(error);
                                }
                            }
                        } else {
                            // Any non-HTTP failure, such as a network IOException, is shown as an
                            // invalid OTP with local code 1111.
                            view.handleInvalidOtp(ERROR_OTP_VERIFICATION_FAILED);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so a successful verify also ends here with a reset
                        // delayed by 100.
                        view.resetOtpVerificationRunningStatusWithDelay(100);
                    }
                });
    }

    @Override
    public void onResendOtpButtonClicked(String mobileT, boolean call, boolean sendTransactionId) {
        // Example: mobileT null with a stored mobile falls back to the stored number; isLogin true
        // gives otpType 6, false gives 8.
        String mobileNo = mobileT == null ? mobile : mobileT;
        int otpType = isLogin ? 6 : 8;
        MobResendOtpResponseEntityMapper mobResendOtpResponseMapper = new MobResendOtpResponseEntityMapper();
        mobVerificationRepository.setMobResendOtpResponseEntityMapper(mobResendOtpResponseMapper);

        MobResendOtpUseCase useCase = new MobResendOtpUseCase(mobVerificationRepository);
        // This local shadows the field, so the field is read through VerifyMobPresenter.this. When
        // sendTransactionId is false, null is sent even if an id is stored.
        String otpTransactionId = sendTransactionId ? VerifyMobPresenter.this.otpTransactionId : null;
        Log.d("player_auth", "VerifyMobPresenter: onResendOtpButtonClicked: mobile - " + mobileT + ", otpOnCall - " + call
                + ", journeyId - " + sourceOfReg.name());
        useCase.getResendOtpResponse(otpType, mobileNo, otpTransactionId, call, sourceOfReg.name())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobResendOtpResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(MobResendOtpResponseEntity mobResendOtpResponseEntity) {
                        Log.d("player_auth", "VerifyMobPresenter: onResendOtpButtonClicked: onNext: success - " + mobResendOtpResponseEntity.isSuccess()
                                + ", transactionId - " + mobResendOtpResponseEntity.getTransactionId());
                        // mobileNo is passed on so the success path stores the number that was
                        // actually used.
                        processResendOtpResponse(mobResendOtpResponseEntity, mobileNo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isMECFlow()) {
                            sendMECAnalyticsForResendOtp(false);
                        } else {
                            sendAnalyticsForResendOtp(false);
                        }
                        // HTTP errors are parsed the same way as in verify, but they go to
                        // processResendOtpError. Timeouts, other IOExceptions and everything else
                        // all end in the same local code 1112 with an empty message.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            if (body != null) {
                                Converter<ResponseBody, MobResendOtpError> errorConverter =
                                        retrofit.responseBodyConverter(MobResendOtpError.class, new Annotation[0]);
                                MobResendOtpError error = null;
                                try {
                                    error = errorConverter.convert(body);
                                    Log.e(TAG, "RESEND OTP ERROR: " + error.getErrorMsg());
                                } catch (JsonSyntaxException e1) {
                                    try {
                                        FirebaseCrashlytics.getInstance().log("1::player_auth::VerifyMobPresenter:Exception while parsing resendOtpResponse error body - "
                                                + e1.getMessage() + " , Response: " + body.string());
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                if (error != null) {
                                    processResendOtpError(error);
                                }
                            }
                        } else if (e instanceof SocketTimeoutException) {
                            //Connection timed out or cannot establish
                            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                        } else if (e instanceof IOException) {
                            //network not available
                            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                        } else {
                            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                        }
                    }

                    // Left empty because resend results are fully handled in onNext and onError;
                    // there is no running status to reset.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onOtpReceived(String otp) {
        Log.d("player_auth", "VerifyMobPresenter: onOtpReceived");
        // Passes the OTP straight through; nothing is checked here.
        view.onOtpReceived(otp);
    }

    @Override
    public void sendOTPTimeOutTrackingEvent() {
        //if OTPAutoFetchTimeout, failure_reason passed in meta_data as failure_reason - OTPAutoFetchTimeout
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("failure_reason", "OTPAutoFetchTimeout");
            // Goes through the three-argument sendAnalytics, so this failure_reason JSON is handed
            // to getMetadataExtra together with sourceOfReg.
            sendAnalytics("action_failed", "otp_autofetched", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CompositeDisposable getCompositeDisposable() {
        // A disposed CompositeDisposable in RxJava disposes anything added to it immediately, so a
        // new one is made after onDestroyCalled. A request started later then still runs.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    @Override
    public void onDestroyCalled() {
        // Disposing cancels pending verify and resend calls, so their callbacks do not reach a
        // view that is gone. If none was created yet, an empty one is made and disposed. Leaving
        // OTPRepository keeps later OTPs from that view too.
        getCompositeDisposable().dispose();
        OTPRepository.getInstance().unSubscribe(this);
    }

    private void processVerifyOtpResponse(VerifyOtpResponseEntity verifyOtpResponseEntity) {
        // Success comes from the entity's flag rather than the HTTP status. A normal response with
        // the flag false still goes to handleInvalidOtp with the server's error code.
        if (verifyOtpResponseEntity.isMobVerificationSuccessful()) {
            if (isMECFlow()) {
                sendMECAnalyticsForTwoFacAuthSuccess(true);
            } else {
                sendAnalyticsForTwoFacAuthSuccess(true);
            }
            // There is no reset here; onComplete applies it afterwards with a delay of 100.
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

    private void processVerifyOtpError(VerifyMobError verifyMobError) {
        if (isMECFlow()) {
            sendMECAnalyticsForTwoFacAuthSuccess(false);
        } else {
            sendAnalyticsForTwoFacAuthSuccess(false);
        }
        // Only server code 400 reaches the view, through the resend-failure handler with 1112 and
        // empty text. Other codes only send analytics.
        if (verifyMobError.getErrorCode() == ERROR_CODE_VERIFY_OTP_BAD_REQUEST) {
            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
        }
    }

    private void processResendOtpResponse(MobResendOtpResponseEntity mobResendOtpResponseEntity, String mobileNo) {
        // TextUtils.isEmpty treats null and "" alike, so any response without an error message
        // counts as success.
        if (TextUtils.isEmpty(mobResendOtpResponseEntity.getErrorMsg())) {
            if (isMECFlow()) {
                sendMECAnalyticsForResendOtp(true);
            } else {
                sendAnalyticsForResendOtp(true);
            }
            // Storing the number and the new transaction id means a later resend with null mobileT
            // reuses this number. A later resend with sendTransactionId true sends this id.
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

    private void processResendOtpError(MobResendOtpError mobResendOtpError) {
        // Example: code 82 reaches the view as 82 with the server's own message, while any other
        // code, say 500, becomes 1112 with the app's generic retry string.
        if (mobResendOtpError.getErrorCode() != ERROR_CODE_FREQUENT_RESEND) {
            view.handleResentOtpFailed(ERROR_OTP_RESEND_FAILED, context.getResources().getString(R.string.something_went_wrong_try_again));
        } else {
            view.handleResentOtpFailed(ERROR_CODE_FREQUENT_RESEND, mobResendOtpError.getErrorMsg());
        }
    }

    private void sendAnalyticsForTwoFacAuthSuccess(boolean status) {
        // Both helpers share the event names; only the event id tells authentication apart from
        // resend.
        String reportEventName = status ? "action_succeeded" : "action_failed";
        sendAnalytics(reportEventName, "registration/otpVerification/authentication");
    }

    private void sendAnalyticsForResendOtp(boolean status) {
        String reportEventName = status ? "action_succeeded" : "action_failed";
        sendAnalytics(reportEventName, "registration/otpVerification/resendOtp");
    }

    private void sendMECAnalyticsForTwoFacAuthSuccess(boolean status) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Verification reports status as the number 1 or 0, while resend uses the strings
            // "success" or "failure". Both send an empty event category.
            if(status) {
                jsonObject.put("status", 1);
            } else {
                jsonObject.put("status", 0);
            }
            sendMECAnalytics("", "otpverificationstatus",
                    NativeUtil.getMECMobMandatoryAnalyticsMetaData(context, jsonObject.toString(), sourceScreen, sourceForm, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendMECAnalyticsForResendOtp(boolean status) {
        try {
            JSONObject jsonObject = new JSONObject();
            if(status) {
                jsonObject.put("status", "success");
            } else {
                jsonObject.put("status", "failure");
            }
            sendMECAnalytics("", "otpsent",
                    NativeUtil.getMECMobMandatoryAnalyticsMetaData(context, jsonObject.toString(), sourceScreen, sourceForm, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendAnalytics(String eventName, String eventId) {
        // Starts from null metadata, so only what getMetadataExtra builds from sourceOfReg is
        // sent.
        String metaData = MobMandatoryRegMetadata.getMetadataExtra(null, sourceOfReg);
        NativeUtil.trackEvents(context, eventName, eventId, null, metaData);
    }

    private void sendAnalytics(String eventName, String eventId, String metaData) {
        // Unlike the two-argument form, the caller's JSON is passed to getMetadataExtra together
        // with sourceOfReg.
        metaData = MobMandatoryRegMetadata.getMetadataExtra(metaData, sourceOfReg);
        NativeUtil.trackEvents(context, eventName, eventId, null, metaData);
    }

    private void sendMECAnalytics(String eventCategory, String action, String metaData) {
        // Only the category, action and metadata slots are filled; all the other arguments to
        // getStringifyJson are null.
        NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJson(eventCategory, null, null,
                null, null, action, metaData, null, null, null));
    }

    private boolean isMECFlow() {
        // Enum constants compare by identity, and a null sourceOfReg is not MEC, so it takes the
        // NativeUtil path.
        return sourceOfReg == MobMandatoryRegMetadata.Source.MEC;
    }

}
