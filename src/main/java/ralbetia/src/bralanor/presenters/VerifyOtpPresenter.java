/*
 * Runs an OTP or phone-number verification screen. Button clicks go to the verify and resend use
 * cases, which share one repository; their requests run on a new thread, and results come back to
 * the view on the Android main thread. Server replies and transport failures both become integer
 * codes passed to the view, and HTTP error bodies are parsed with the Retrofit converter for the
 * matching error model. Every subscription is added to one lazily created CompositeDisposable,
 * which onDestroyCalled disposes. The presenter also animates views collapsing and expanding, and
 * every analytics event it sends goes through the single sendAnalytics helper.
 */
package ralbetia.src.bralanor.presenters;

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

import ralbetia.src.bralanor.contracts.VerifyOtpContract;
import ralbetia.src.bralanor.models.ResendOtpError;
import ralbetia.src.bralanor.models.VerifyOtpError;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * The view must be the screen that handles the valid, invalid, resent and loader callbacks used
 * below, since every result is reported through it.
 */
public class VerifyOtpPresenter implements VerifyOtpContract.Presenter {
    String TAG = VerifyOtpPresenter.class.getSimpleName();
    protected Context context = null;
    private VerifyOtpContract.View view = null;
    private ApiService apiService = null;
    protected Retrofit retrofit = null;
    private CompositeDisposable compositeDisposable = null;
    private TwoFacAuthRepositoryImpl twoFacAuthRepository = null;
    protected int ERROR_CODE_OTP_FAILED = 84;
    protected int ERROR_CODE_MOBILE_MISMATCH = 133;
    /**
     * Sent to the view when a phone-number auth attempt fails the use case's local number check;
     * no request is made in that case.
     */
    protected int EROR_CODE_MOBILE_INVALID = 133;
    protected int ERROR_CODE_OTP_THROTTLE = 87;
    protected int ERROR_CODE_OTP_EXPIRED = 85;
    /**
     * Local code passed to the view when verification fails without a usable server code:
     * timeouts, I/O errors, other exceptions, an error body that cannot be parsed, or a server
     * code of 400.
     */
    final int ERROR_OTP_VERIFCATION_FAILED = 1111;
    /**
     * Local code passed to the view, with an empty message, when resend fails with an exception
     * that is not an HttpException.
     */
    final int ERROR_OTP_RESEND_FAILED = 1112;
    protected final int ERROR_CODE_VERIFY_OTP_BAD_REQUEST = 400;
    /**
     * Resend error code that processResendOtpError passes on to the view together with the
     * server's message.
     */
    protected final int ERROR_CODE_FREQUENT_RESEND = 82;
    /**
     * Auth type values. 1 selects OTP analytics names. 2 turns on the local phone-number check
     * before verifying. Analytics treat any value other than 1 as phone-number auth.
     */
    final int auth_otp = 1;
    final int auth_ph = 2;
    /**
     * deviceId is read once in the constructor and sent with each verify request. username comes
     * from setUsername and is read into the metadata of each analytics event.
     */
    private String deviceId, username;

    /**
     * The API interface and the Retrofit instance come from the same NetworkManager. Retrofit is
     * kept so the onError handlers can convert HTTP error bodies into the error models.
     */
    public VerifyOtpPresenter(Context context, VerifyOtpContract.View view) {
        this.context = context;
        this.view = view;
        apiService = NetworkManager.getInstance(context, false).getApiInterface();
        retrofit = NetworkManager.getInstance(context, false).getRetrofit();
        twoFacAuthRepository = new TwoFacAuthRepositoryImpl(apiService);
        this.deviceId = NativeUtil.getDeviceId(context);
    }

    /**
     * Creates a new container when none exists or the last one was disposed.
     * CompositeDisposable.add on a disposed container disposes the new subscription at once, so
     * without this a request started after onDestroyCalled would be cancelled immediately.
     */
    protected CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed())
            compositeDisposable = new CompositeDisposable();
        return compositeDisposable;
    }

    @Override
    public void setUsername(String username) {
        // Call this before sending analytics, because each event builds its metadata from the
        // username held at that moment.
        this.username = username;
    }


    @Override
    public void onVerifyOtpButtonClicked(final String otp, final int auth_type) {
        // The repository is shared with resend, and each flow sets its own mapper on it, so the
        // verify mapper is set again before every verify request.
        ResponseEntityMapper responseEntityMapper = new ResponseEntityMapper(new ErrorEntityMapper());
        twoFacAuthRepository.setResponseEntityMapper(responseEntityMapper);

        VerifyOtpUseCase verifyOtpUseCase = new VerifyOtpUseCase(twoFacAuthRepository);
        // For phone-number auth, the otp argument carries the number. An invalid number is
        // rejected here, before the click analytics are sent and before any request is made.
        if (auth_type == auth_ph && !verifyOtpUseCase.isValidPhNumber(otp)) {
            view.handleInvalidOtp(EROR_CODE_MOBILE_INVALID);
            return;
        }
        sendAnalyticsForConfirmAndLoginButtonClicked(auth_type);

        // The request runs on a new thread, and callbacks are delivered on the main thread so the
        // view can be updated directly inside them.
        verifyOtpUseCase
                .getVerifyOtpResponse(otp, auth_type, this.deviceId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        // A response that arrives normally can still report failure;
                        // processVerifyOtpResponse checks isSucess to decide.
                        processVerifyOtpResponse(responseEntity, auth_type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure analytics are sent for every kind of error before the error is
                        // classified for the view.
                        sendAnalyticsForTwoFacAuthSuccess(false, auth_type);
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            // If the error body cannot be parsed, the view gets the local
                            // verification failure.
                            ResponseBody jsonInString = exception.response().errorBody();
                            if (jsonInString != null) {
                                // Retrofit's configured converter parses the error body into
                                // VerifyOtpError. A JSON syntax error or an IOException leaves
                                // verifyOtpError null, which leads to the local failure code
                                // below.
                                Converter<ResponseBody, VerifyOtpError> freshEngageErrorResponseConverter = retrofit.responseBodyConverter(VerifyOtpError.class, new Annotation[0]);
                                VerifyOtpError verifyOtpError = null;
                                try {
                                    verifyOtpError = freshEngageErrorResponseConverter.convert(jsonInString);
                                    Log.e(TAG, "VERIFY OTP ERROR: " + verifyOtpError.getError().getErrorMessage());
                                } catch (JsonSyntaxException jse) {
                                    try {
                                        // Logging the raw body calls string(), which can throw
                                        // IOException, so the log call has its own try.
                                        FirebaseCrashlytics.getInstance().log("1::2FA::VerifyOtpPresenter:" + "Exception while parsing verifyOtpResponse error body - "
                                                + jse.getMessage() + " , Response: " + jsonInString.string());
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    jse.printStackTrace();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                if (verifyOtpError != null)
                                    processVerifyOtpError(verifyOtpError, auth_type);
                                else
                                    view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                            }
                        } else if (e instanceof SocketTimeoutException) {
                            // A timeout, any other I/O error and any other exception all give the
                            // view the same local failure code.
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        } else if (e instanceof IOException) {
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        } else {
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResendOtpButtonClicked(final boolean isCallOtp, String transactionId) {
        // Click analytics are sent before the request starts, and the resend mapper is set on the
        // shared repository before the use case runs.
        sendAnalyticsForResendOtpClicked();
        twoFacAuthRepository.setResendOtpResponseEntityMapper(new ResendOtpResponseEntityMapper());
        new ResendOtpUseCase(twoFacAuthRepository)
                .getResendOtpResponse(isCallOtp, transactionId, 1, "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResendOtpResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onNext(ResendOtpResponseEntity responseEntity) {
                        // The loader is hidden first. The transaction id from the response is then
                        // stored in preferences before processResendOtpResponse runs, so it is
                        // saved whether or not isSucess is true.
                        view.hideLoader();
                        PreferenceManager.getInstance(context).setTransactionId(responseEntity.getTransactionId());
                        processResendOtpResponse(responseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any resend error, the loader is hidden and failure analytics are sent
                        // before the error type is checked.
                        view.hideLoader();
                        sendAnalyticsForResendOtp(false);
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            ResponseBody jsonInString = exception.response().errorBody();
                            if (jsonInString != null) {
                                // Same parsing as in verify, into ResendOtpError. A parse failure
                                // leaves resendOtpError null, and then no error handler is called.
                                Converter<ResponseBody, ResendOtpError> freshEngageErrorResponseConverter = retrofit.responseBodyConverter(ResendOtpError.class, new Annotation[0]);
                                ResendOtpError resendOtpError = null;
                                try {
                                    resendOtpError = freshEngageErrorResponseConverter.convert(jsonInString);
                                    Log.e(TAG, "RESEND OTP ERROR: " + resendOtpError.getErrorMessage());
                                } catch (JsonSyntaxException jse) {
                                    try {
                                        FirebaseCrashlytics.getInstance().log("1::2FA::VerifyOtpPresenter:" + "Exception while parsing resendOtpResponse error body - "
                                                + jse.getMessage() + " , Response: " + jsonInString.string());
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    jse.printStackTrace();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                if (resendOtpError != null)
                                    processResendOtpError(resendOtpError);
                            }
                        } else if (e instanceof SocketTimeoutException) {
                            // Non-HTTP resend failures report the local resend code with an empty
                            // message.
                            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                        } else if (e instanceof IOException) {
                            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                        } else {
                            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onDestroyCalled() {
        // Goes through the getter so a missing container causes no NullPointerException. Disposing
        // cancels requests still in flight, so their callbacks do not reach the view after
        // destroy.
        getCompositeDisposable().dispose();
    }

    /**
     * Success sends success analytics and calls handleValidOtp. Otherwise the failure analytics
     * are sent and the ErrorEntity's code is passed unchanged to handleInvalidOtp.
     */
    private void processVerifyOtpResponse(ResponseEntity responseEntity, int auth_type) {
        if (responseEntity.isSucess()) {
            sendAnalyticsForTwoFacAuthSuccess(true, auth_type);
            view.handleValidOtp();
        } else {
            sendAnalyticsForTwoFacAuthSuccess(false, auth_type);
            ErrorEntity errorEntity = responseEntity.getErrorEntity();
            view.handleInvalidOtp(errorEntity.getErrorCode());
        }
    }

    /**
     * Reached only for HTTP errors whose body parsed. It sends its own failure analytics, in
     * addition to the ones sent at the top of onError.
     */
    private void processVerifyOtpError(VerifyOtpError verifyOtpError, int auth_type) {
        sendAnalyticsForTwoFacAuthSuccess(false, auth_type);
        int errorCode = verifyOtpError.getError().getErrorEcode();
        // A 400 code is reported with the local verification code. Any other code is handed to the
        // view unchanged.
        if (errorCode == ERROR_CODE_VERIFY_OTP_BAD_REQUEST) {
            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
        } else {
            view.handleInvalidOtp(errorCode);
        }
    }

    /**
     * A successful response sends success analytics and tells the view. A failed response only
     * records failure analytics.
     */
    private void processResendOtpResponse(ResendOtpResponseEntity responseEntity) {
        if (responseEntity.isSucess()) {
            sendAnalyticsForResendOtp(true);
            view.handleReSentOtpSuccessful();
        } else {
            sendAnalyticsForResendOtp(false);

        }

    }

    /**
     * Only code 82 is forwarded to the view here, together with the server's message.
     */
    private void processResendOtpError(ResendOtpError resendOtpError) {

        int errorCode = resendOtpError.getErrorEcode();
        if (errorCode == ERROR_CODE_FREQUENT_RESEND) {
            view.handleReSentOtpFailed(ERROR_CODE_FREQUENT_RESEND, resendOtpError.getErrorMessage());
        }
    }


    /**
     * Shrinks the view in a straight line from its current measured height to zero over duration
     * milliseconds, then sets it to GONE. The view must already have been measured, or the
     * starting height is zero.
     */
    @Override
    public void collapse(final View v, final int duration) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden instead of being given height 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    // Example: with initialHeight 200 at interpolatedTime 0.25, the height becomes
                    // 200 - 50 = 150.
                    lp.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the animation changes the view's bounds,
                // so layout is redone each frame.
                return true;
            }
        };
        a.setDuration(duration);
        v.startAnimation(a);
    }


    /**
     * Measures the view at its parent's exact width and an unbounded height to find the height it
     * needs. It then grows the view from 1 pixel to that height over duration milliseconds.
     */
    @Override
    public void expand(final View v, final int duration) {
        // The parent must already be laid out, since its current width sets the exact width spec.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();


        // Start from a minimal height before growing to the measured height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.VISIBLE);
                }
                // Frames before the end set the height to targetHeight times interpolatedTime,
                // e.g. 300 * 0.5 = 150. The last frame switches to WRAP_CONTENT, so the view can
                // change size later with its content.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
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
    public void sendAnalyticsForTwoFacAuthShown(int auth_typ) {
        // Only the component name depends on auth type; the screen name is the OTP screen in both
        // cases.
        sendAnalytics("view_displayed", auth_typ == auth_ph ? "login/phoneNumberVerification"
                : "login/otpVerification", "login/otpVerification", NativeUtil.getAnalyticsMetadata(context, username));
    }

    /**
     * Each public analytics method sets a fixed event kind, component name and screen name, and
     * builds metadata from the context and the current username.
     */
    @Override
    public void sendAnalyticsForSupportEmailClick() {
        sendAnalytics("clicked", "login/twoFactorAuthentication/supportEmail", "defaultEmailClientOnPhone", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForSupportPhoneNumberClick() {
        sendAnalytics("clicked", "login/twoFactorAuthentication/supportPhoneNumber", "phoneDialer", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForCloseButtonClick() {
        sendAnalytics("clicked", "login/otpVerification/closeButton", "login/otpVerification/closeButtonClicked", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForDoNotHavePhoneNumberClick() {
        sendAnalytics("clicked", "login/otpVerification/doNotHaveMobileNumber", "login/otpVerification/doNotHaveMobileNumberClicked", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForDoNotHavePhoneNumberViewDisplay() {
        sendAnalytics("view_displayed", "login/otpVerification/facingIssuesDialog", "login/facingIssuesDialogDisplayed", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForOtpOnCallClicked() {
        sendAnalytics("clicked", "login/otpVerification/otpOnCallButton", "login/otpVerification/getOtpOnCallButtonClicked", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForMobileOutOfReachDetailsShown() {
        sendAnalytics("view_displayed", "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails", "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewDisplayed", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForMobileOutOfReachDetailsHide() {
        sendAnalytics("view_hidden", "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails", "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewHidden", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForBackButtonPressed() {
        sendAnalytics("clicked", "login/otpVerification/facingIssuesDialog/backButton", "login/otpVerification/facingIssuesDialog/backButtonPressed", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForMobileLostDetailsShown() {
        sendAnalytics("view_displayed", "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails", "login/otpVerification/facingIssuesDialog/mobileNumberLostDetailsViewDisplayed", NativeUtil.getAnalyticsMetadata(context, username));
    }

    @Override
    public void sendAnalyticsForMobileLostDetailsHide() {
        sendAnalytics("view_hidden", "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails", "login/otpVerification/facingIssuesDialog/mobileNumberLostViewDisplayed", NativeUtil.getAnalyticsMetadata(context, username));
    }

    /**
     * Failure uses the screen of the auth type, while success reports the lobby page path as its
     * screen. Example: auth_type 2 with isSuccess false gives action_failed on
     * phoneNumberVerification/authentication with screen login/phoneNumberVerification.
     */
    private void sendAnalyticsForTwoFacAuthSuccess(boolean isSuccess, int auth_type) {
        String compName = auth_type == auth_otp
                ? "login/otpVerification/authentication"
                : "login/phoneNumberVerification/authentication";
        String event = "action_failed";
        String screenName;
        if (isSuccess) {
            event = "action_succeeded";
            screenName = "/player/nativelobby.html";
        } else
            screenName = auth_type == auth_otp
                    ? "login/otpVerification"
                    : "login/phoneNumberVerification";
        sendAnalytics(event, compName, screenName, NativeUtil.getAnalyticsMetadata(context, username));
    }

    private void sendAnalyticsForResendOtpClicked() {
        sendAnalytics("clicked", "login/otpVerification/resendOtpButton", "login/otpVerification/resendOtpButtonClicked", NativeUtil.getAnalyticsMetadata(context, username));
    }

    private void sendAnalyticsForResendOtp(boolean isSuccess) {
        // The component and the screen names stay the same, and only the event depends on the
        // result.
        String event = isSuccess ? "action_succeeded" : "action_failed";
        sendAnalytics(event, "login/otpVerification/resendOtp", "login/otpVerification", NativeUtil.getAnalyticsMetadata(context, username));
    }

    private void sendAnalyticsForConfirmAndLoginButtonClicked(int auth_type) {
        // Any auth_type other than auth_otp, including values other than auth_ph, gets the
        // phone-number names.
        String componentName = auth_type == auth_otp ? "login/otpVerification/verifyButtonClicked" : "login/phoneNumberVerification/verifyButtonClicked";
        String screenName = auth_type == auth_otp ? "login/otpVerification" : "login/phoneNumberVerification";
        sendAnalytics("clicked", componentName, screenName, NativeUtil.getAnalyticsMetadata(context, username));
    }

    /**
     * Every analytics event goes through this helper. It passes the event, component, metadata and
     * screen name to getStringifyJsonModified, with null in the two middle places, and then sends
     * the result.
     */
    private void sendAnalytics(String event, String componentName, String screenName, String metadata) {
        NewAnalytics newAnalytics = NewAnalytics.getInstance(context);
        newAnalytics.sendNewAnalytics(newAnalytics.getStringifyJsonModified(event, componentName, metadata, null, null, screenName));

    }
}
