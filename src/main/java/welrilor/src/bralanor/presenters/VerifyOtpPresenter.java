/*
 * Drives the OTP and phone-number two-factor verification screen, turning button clicks into
 * verify or resend network calls and their outcomes into view callbacks and analytics events. Each
 * click sets a fresh response mapper on the shared repository, wraps it in a use case and
 * subscribes on a new thread, with results delivered on the Android main thread. Every
 * subscription is added to one CompositeDisposable, which is recreated on demand and disposed by
 * onDestroyCalled. HTTP error bodies are parsed with the Retrofit instance's converters into error
 * models, and each analytics event goes through sendAnalytics with metadata built from the
 * username given to setUsername.
 */
package welrilor.src.bralanor.presenters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonSyntaxException;

import bralanor.data.api.ApiService;
import bralanor.data.twofacauth.ErrorEntityMapper;
import bralanor.data.twofacauth.ResendOtpResponseEntityMapper;
import bralanor.data.twofacauth.ResponseEntityMapper;
import bralanor.data.twofacauth.TwoFacAuthRepositoryImpl;
import bralanor.domain.twofacauth.entities.ErrorEntity;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;
import bralanor.domain.twofacauth.usecases.ResendOtpUseCase;
import bralanor.domain.twofacauth.usecases.VerifyOtpUseCase;
import bralanor.network.NetworkManager;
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

import welrilor.src.bralanor.contracts.VerifyOtpContract;
import welrilor.src.bralanor.models.ResendOtpError;
import welrilor.src.bralanor.models.VerifyOtpError;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Implements the presenter side of VerifyOtpContract; the view receives only integer codes (server
 * codes or the local 1111/1112) plus, for resend failures, a message string.
 */
public class VerifyOtpPresenter implements VerifyOtpContract.Presenter {

    protected Context context = null;
    private VerifyOtpContract.View view = null;
    private ApiService apiService = null;
    protected Retrofit retrofit = null;
    private CompositeDisposable compositeDisposable = null;
    private TwoFacAuthRepositoryImpl twoFacAuthRepository = null;
    /**
     * Read once in the constructor and sent with every verify request.
     */
    private String deviceId;
    /**
     * Stays null until setUsername is called; every analytics helper passes the current value into
     * the metadata.
     */
    private String username;

    protected int ERROR_CODE_OTP_FAILED = 84;
    protected int ERROR_CODE_MOBILE_MISMATCH = 133;
    protected int EROR_CODE_MOBILE_INVALID = 133;
    protected int ERROR_CODE_OTP_THROTTLE = 87;
    protected int ERROR_CODE_OTP_EXPIRED = 85;
    /**
     * Local codes given to the view when no usable server code exists: 1111 for verification
     * failures, 1112 for resend failures from non-HTTP errors.
     */
    final int ERROR_OTP_VERIFCATION_FAILED = 1111;
    final int ERROR_OTP_RESEND_FAILED = 1112;
    protected final int ERROR_CODE_VERIFY_OTP_BAD_REQUEST = 400;
    protected final int ERROR_CODE_FREQUENT_RESEND = 82;
    /**
     * Values of auth_type. A phone check runs only when auth_type equals auth_ph. Most analytics
     * helpers test for auth_otp and treat any other value as phone, while
     * sendAnalyticsForTwoFacAuthShown tests for auth_ph and treats any other value as OTP.
     */
    final int auth_otp = 1;
    final int auth_ph = 2;


    String TAG = VerifyOtpPresenter.class.getSimpleName();

    /**
     * apiService and retrofit come from the same NetworkManager instance, so error bodies are
     * parsed with the same converters that built the API.
     */
    public VerifyOtpPresenter(Context context, VerifyOtpContract.View view) {
        this.context = context;
        this.view = view;
        this.apiService = NetworkManager.getInstance(context,false).getApiInterface();
        this.retrofit = NetworkManager.getInstance(context,false).getRetrofit();
        this.twoFacAuthRepository = new TwoFacAuthRepositoryImpl(apiService);
        this.deviceId = NativeUtil.getDeviceId(context);
    }

    /**
     * Creates a new container when none exists or the old one was disposed; RxJava disposes
     * anything added to a disposed CompositeDisposable at once, so without this a request made
     * after onDestroyCalled would be cancelled immediately.
     */
    protected CompositeDisposable getCompositeDisposable() {
        if(compositeDisposable == null || compositeDisposable.isDisposed()){
            this.compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }


    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void onVerifyOtpButtonClicked(String verificationText, final int auth_type) {
        final ResponseEntityMapper responseEntityMapper = new ResponseEntityMapper(new ErrorEntityMapper());
        twoFacAuthRepository.setResponseEntityMapper(responseEntityMapper);
        VerifyOtpUseCase verifyOtpUseCase = new VerifyOtpUseCase(twoFacAuthRepository);
        // A phone number that fails validation is rejected before any analytics or network call:
        // the view gets 133 and no click event is logged.
        if(auth_type == auth_ph && !verifyOtpUseCase.isValidPhNumber(verificationText)){
            view.handleInvalidOtp(EROR_CODE_MOBILE_INVALID);
            return;
        }
        sendAnalyticsForConfirmAndLoginButtonClicked(auth_type);

        // Each click runs on its own new thread, and observeOn moves every callback to the main
        // thread so the view can be updated directly.
        verifyOtpUseCase.getVerifyOtpResponse(verificationText,auth_type, deviceId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onDestroyCalled cancel a request that is
                        // still in flight.
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        // Even a response that arrives successfully may carry a failure flag;
                        // processVerifyOtpResponse decides which it is.
                        processVerifyOtpResponse(responseEntity,auth_type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure event is sent for every error type before classifying it; a
                        // parsed HTTP error body sends a second failure event in
                        // processVerifyOtpError.
                        sendAnalyticsForTwoFacAuthSuccess(false, auth_type);
                        if (e instanceof HttpException) {
                            // For an HTTP error, the body is parsed into VerifyOtpError with
                            // Retrofit's own converter. If parsing throws, errorResponse stays null
                            // and the view gets the local verification failure.
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            if (responseBody != null) {
                                Converter<ResponseBody, VerifyOtpError> converter =
                                        retrofit.responseBodyConverter(VerifyOtpError.class, new Annotation[0]);
                                VerifyOtpError errorResponse = null;

                                try {
                                    errorResponse = converter.convert(responseBody);
                                    Log.e(TAG, "VERIFY OTP ERROR: " + errorResponse.getError().getErrorMessage());
                                } catch (JsonSyntaxException ex) {
                                    // On malformed JSON the raw body is read into the Crashlytics
                                    // log; if reading it throws IOException, that is only printed
                                    // and errorResponse stays null.
                                    try {
                                        FirebaseCrashlytics.getInstance().log("1::2FA::VerifyOtpPresenter:Exception while parsing verifyOtpResponse error body - "
                                                + ex.getMessage() + " , Response: " + responseBody.string());
                                    } catch (IOException er) {
                                        er.printStackTrace();
                                    }
                                    ex.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                if (errorResponse != null) {
                                    processVerifyOtpError(errorResponse, auth_type);
                                } else {
                                    view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                                }
                            }
                        }else if(e instanceof SocketTimeoutException){
                            // Timeouts, other I/O errors and any other throwable all reach the
                            // view as the same 1111 code.
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        } else if(e instanceof IOException){
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        }else {
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void onResendOtpButtonClicked(boolean otpOnCall, String transactionId) {
        // The click event is logged before the request is built, so it is recorded even if the
        // request later fails.
        sendAnalyticsForResendOtpClicked();

        ResendOtpResponseEntityMapper responseEntityMapper = new ResendOtpResponseEntityMapper();
        twoFacAuthRepository.setResendOtpResponseEntityMapper(responseEntityMapper);
        ResendOtpUseCase resendOtpUseCase = new ResendOtpUseCase(twoFacAuthRepository);

        resendOtpUseCase.getResendOtpResponse(otpOnCall, transactionId, auth_otp, "").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResendOtpResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(ResendOtpResponseEntity resendOtpResponseEntity) {

                        // The loader is hidden first on both the success and error paths.
                        view.hideLoader();
                        // The returned transaction id is stored before the success flag is
                        // checked, so a response flagged as failed still replaces the saved id.
                        PreferenceManager.getInstance(context).setTransactionId(resendOtpResponseEntity.getTransactionId());
                        processResendOtpResponse(resendOtpResponseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoader();
                        // The failure event is logged for every error type before the error is
                        // classified.
                        sendAnalyticsForResendOtp(false);
                        if (e instanceof HttpException) {
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            if (responseBody != null) {
                                Converter<ResponseBody, ResendOtpError> converter =
                                        retrofit.responseBodyConverter(ResendOtpError.class, new Annotation[0]);
                                ResendOtpError errorResponse = null;

                                try {
                                    errorResponse = converter.convert(responseBody);
                                    Log.e(TAG, "RESEND OTP ERROR: " + errorResponse.getErrorMessage());
                                } catch (JsonSyntaxException ex) {
                                    try {
                                        FirebaseCrashlytics.getInstance().log("1::2FA::VerifyOtpPresenter:Exception while parsing resendOtpResponse error body - "
                                                + ex.getMessage() + " , Response: " + responseBody.string());
                                    } catch (IOException er) {
                                        er.printStackTrace();
                                    }
                                    ex.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                // processResendOtpError passes on only code 82 with the server's
                                // message; other parsed codes produce no view callback.
                                if (errorResponse != null) {
                                    processResendOtpError(errorResponse);
                                }
                            }
                        }else if(e instanceof SocketTimeoutException){
                            // Non-HTTP failures all reach the view as 1112 with an empty message.
                            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                        }else if(e instanceof IOException){
                            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                        } else {
                            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onDestroyCalled() {
        // Going through getCompositeDisposable means this works even when no request was ever
        // made: an empty container is created and then disposed.
        getCompositeDisposable().dispose();
    }

    /**
     * A success flag leads to the success event and handleValidOtp; otherwise the code from the
     * response's ErrorEntity goes to handleInvalidOtp unchanged.
     */
    private void processVerifyOtpResponse(ResponseEntity responseEntity, int auth_type) {
        if(responseEntity.isSucess()){
            sendAnalyticsForTwoFacAuthSuccess(true, auth_type);
            view.handleValidOtp();
        }
        else{
            sendAnalyticsForTwoFacAuthSuccess(false, auth_type);
            ErrorEntity errorEntity = responseEntity.getErrorEntity();
            int errorCode = errorEntity.getErrorCode();
            view.handleInvalidOtp(errorCode);
        }
    }

    /**
     * Called only from the HTTP-error path once the body has parsed. Example: ecode 400 reaches
     * the view as 1111, while ecode 85 reaches it as 85.
     */
    private void processVerifyOtpError(VerifyOtpError errorResponse, int auth_type) {
        sendAnalyticsForTwoFacAuthSuccess(false, auth_type);
        // An error ecode of 400 reaches the view as ERROR_OTP_VERIFCATION_FAILED. Any other code is
        // handed to the view unchanged.
        if (errorResponse.getError().getErrorEcode() == ERROR_CODE_VERIFY_OTP_BAD_REQUEST) {
            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
        } else {
            view.handleInvalidOtp(errorResponse.getError().getErrorEcode());
        }
    }

    /**
     * A response flagged as failed only logs the failure event; the view gets no callback, though
     * its loader was already hidden in onNext.
     */
    private void processResendOtpResponse(ResendOtpResponseEntity resendOtpResponseEntity) {
        if(resendOtpResponseEntity.isSucess()){
            sendAnalyticsForResendOtp(true);
            view.handleReSentOtpSuccessful();
        }
        else{
            sendAnalyticsForResendOtp(false);
        }
    }

    /**
     * Example: ecode 82 with message "m" calls handleReSentOtpFailed(82, "m"); ecode 87 does
     * nothing.
     */
    private void processResendOtpError(ResendOtpError errorResponse) {
        if (errorResponse.getErrorEcode() == ERROR_CODE_FREQUENT_RESEND) {
            view.handleReSentOtpFailed(ERROR_CODE_FREQUENT_RESEND,errorResponse.getErrorMessage());
        }
    }


    @Override
    public void collapse(final View v, int duration) {
        // Captured once before the animation starts, so the view must already be measured; a
        // height of 0 gives a collapse that changes nothing until the view is set to GONE.
        int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being given a height. Before
                // that the height falls linearly: with initialHeight 200 and interpolatedTime
                // 0.25, the height is 200 - 50 = 150.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(duration);
        v.startAnimation(a);
    }

    @Override
    public void expand(final View v, int duration) {
        // Measuring at the parent's exact width with unbounded height gives the height the content
        // needs once expanded.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // The view starts at 1 pixel and is made visible, so growth starts from nearly nothing
        // rather than from its previous size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.VISIBLE);
                }
                // With targetHeight 300 and interpolatedTime 0.5 the height is 150; on the last
                // frame it becomes WRAP_CONTENT, so later content changes can resize the view.
                v.getLayoutParams().height = (int) (interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(duration);
        v.startAnimation(a);
    }


    @Override
    public void sendAnalyticsForTwoFacAuthShown(final int auth_type) {
        // Only the view name follows auth_type; the URL is the OTP verification path for both
        // types.
        String viewName = auth_ph == auth_type ? "login/phoneNumberVerification" : "login/otpVerification";
        String url = "login/otpVerification";
        // Metadata is built again for each event, so it reflects the username at the time of the
        // event.
        String details = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("view_displayed", viewName, url, details);
    }

    @Override
    public void sendAnalyticsForSupportEmailClick() {
        String viewName = "login/twoFactorAuthentication/supportEmail";
        String url = "defaultEmailClientOnPhone";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForSupportPhoneNumberClick() {
        String viewName = "login/twoFactorAuthentication/supportPhoneNumber";
        String url = "phoneDialer";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForCloseButtonClick() {
        String viewName = "login/otpVerification/closeButton";
        String url = "login/otpVerification/closeButtonClicked";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForDoNotHavePhoneNumberClick() {
        String viewName = "login/otpVerification/doNotHaveMobileNumber";
        String url = "login/otpVerification/doNotHaveMobileNumberClicked";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForDoNotHavePhoneNumberViewDisplay() {
        String viewName = "login/otpVerification/facingIssuesDialog";
        String url = "login/facingIssuesDialogDisplayed";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("view_displayed", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForOtpOnCallClicked() {
        String viewName = "login/otpVerification/otpOnCallButton";
        String url = "login/otpVerification/getOtpOnCallButtonClicked";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }


    @Override
    public void sendAnalyticsForMobileOutOfReachDetailsShown() {
        String viewName = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewDisplayed";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("view_displayed", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForMobileOutOfReachDetailsHide() {
        String viewName = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewHidden";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("view_hidden", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForBackButtonPressed() {
        String viewName = "login/otpVerification/facingIssuesDialog/backButton";
        String url = "login/otpVerification/facingIssuesDialog/backButtonPressed";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForMobileLostDetailsShown() {
        String viewName = "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileNumberLostDetailsViewDisplayed";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("view_displayed", viewName, url, metaData);
    }

    @Override
    public void sendAnalyticsForMobileLostDetailsHide() {
        String viewName = "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileNumberLostViewDisplayed";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("view_hidden", viewName, url, metaData);
    }

    /**
     * A success points the URL at the native lobby page; a failure points it back at the screen
     * matching auth_type.
     */
    private void sendAnalyticsForTwoFacAuthSuccess(final boolean isSuccess, final int auth_type) {
        String viewName = auth_otp == auth_type ? "login/otpVerification/authentication" : "login/phoneNumberVerification/authentication";
        String eventAction;
        String url;
        if (isSuccess) {
            eventAction = "action_succeeded";
            url = "/player/nativelobby.html";
        } else {
            eventAction = "action_failed";
            url = auth_otp == auth_type ? "login/otpVerification" : "login/phoneNumberVerification";
        }
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics(eventAction, viewName, url, metaData);
    }

    private void sendAnalyticsForResendOtpClicked() {
        String viewName = "login/otpVerification/resendOtpButton";
        String url = "login/otpVerification/resendOtpButtonClicked";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }

    /**
     * Success and failure differ only in the event action; view name and URL are the same for
     * both.
     */
    private void sendAnalyticsForResendOtp(final boolean isSuccess) {
        String viewName = "login/otpVerification/resendOtp";
        String eventAction;
        if (isSuccess) {
            eventAction = "action_succeeded";
        } else {
            eventAction = "action_failed";
        }
        String url = "login/otpVerification";
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics(eventAction, viewName, url, metaData);
    }

    /**
     * Sent before the verify request is issued, and only after phone validation has passed.
     */
    private void sendAnalyticsForConfirmAndLoginButtonClicked(final int auth_type) {
        String viewName;
        String url;
        if(auth_otp == auth_type){
            viewName = "login/otpVerification/verifyButtonClicked";
            url = "login/otpVerification";
        }else{
            viewName = "login/phoneNumberVerification/verifyButtonClicked";
            url = "login/phoneNumberVerification";
        }
        String metaData = NativeUtil.getAnalyticsMetadata(context, username);
        sendAnalytics("clicked", viewName, url, metaData);
    }

    /**
     * All analytics go through here; the payload is built by getStringifyJsonModified with two
     * null arguments and then sent, with the singleton looked up once for each call.
     */
    private void sendAnalytics(final String eventAction, final String viewName, final String url, final String metaData) {
        NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified(eventAction, viewName, metaData, null, null, url));
    }

}
