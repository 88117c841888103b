/*
 * Requests a fresh OTP through the two-factor repository and reports the outcome to the resend
 * view, while also passing auto-read OTPs to that view. The constructor subscribes to
 * OTPRepository and builds the repository around the network service; onDestroyCalled
 * unsubscribes, so the two calls must be paired. Each resend runs on a new thread and delivers its
 * result on the main thread. A successful response stores its transaction id in preferences and in
 * otpTransactionId, which the next resend sends. HTTP error bodies are parsed into ResendOtpError,
 * and other failures report a fixed code to the view.
 */
package welrilor.src.bralanor.presenters;

import android.content.Context;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonSyntaxException;

import bralanor.data.api.Falcon2FAOTPService;
import bralanor.data.twofacauth.ResendOtpFalconResponseEntityMapper;
import bralanor.data.twofacauth.TwoFacAuthRepositoryFalconImpl;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.usecases.ResendOtpUseCase;
import bralanor.network.NetworkManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import welrilor.src.bralanor.contracts.ResendOTPLoginStep2Contract;
import welrilor.src.bralanor.contracts.VerifyOtpContract;
import welrilor.src.bralanor.models.ResendOtpError;

import retrofit2.Converter;
import retrofit2.HttpException;

public class ResendOtpLoginStep2Presenter extends VerifyOtpPresenter implements ResendOTPLoginStep2Contract.ResendOTPPresenter, VerifyOtpContract.Presenter, OTPSubscriber {
    String TAG = ResendOtpLoginStep2Presenter.class.getSimpleName();
    ResendOTPLoginStep2Contract.ResendOTPView resendOTPView = null;
    private Falcon2FAOTPService falcon2FAOTPService = null;
    private TwoFacAuthRepositoryFalconImpl twoFacAuthRepositoryFalcon = null;
    private String otpTransactionId = null;

    public ResendOtpLoginStep2Presenter(Context context, ResendOTPLoginStep2Contract.ResendOTPView injectResendOTPView, VerifyOtpContract.View injectVerifyOtpView) {
        super(context, injectVerifyOtpView);
        resendOTPView = injectResendOTPView;
        // Registering here means onOtpReceived can fire at any time until onDestroyCalled removes
        // this presenter.
        OTPRepository.getInstance().subscribe(this);
        falcon2FAOTPService = NetworkManager.getInstance(context, false).getFalcon2FAOTPAPIInterface();
        twoFacAuthRepositoryFalcon = new TwoFacAuthRepositoryFalconImpl(falcon2FAOTPService);
    }

    public ResendOtpLoginStep2Presenter(Context context, ResendOTPLoginStep2Contract.ResendOTPView injectResendOTPView) {
        // The superclass receives a null verify-OTP view when only the resend view is supplied.
        this(context, injectResendOTPView, null);
    }

    @Override
    public void onResendOtpButtonClicked(boolean otpOnCall, int journeyType, String mobile) {

        // The mapper is set again on every click, before the use case is built around the
        // repository.
        twoFacAuthRepositoryFalcon.setResendOtpResponseEntityMapper(new ResendOtpFalconResponseEntityMapper());
        ResendOtpUseCase resendOtpUseCase = new ResendOtpUseCase(twoFacAuthRepositoryFalcon);
        // otpTransactionId is read at click time. It is null unless setOtpTransactionId or an
        // earlier successful resend has set it.
        resendOtpUseCase.getResendOtpResponse(otpOnCall, otpTransactionId, journeyType, mobile)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResendOtpResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription in the shared composite disposable lets
                        // disposing that container stop delivery to a view that is gone.
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(ResendOtpResponseEntity resendOtpResponseEntity) {
                        resendOTPView.hideLoader();
                        // The id is saved to preferences before isSucess is checked, so even an
                        // unsuccessful response overwrites the stored id. The field changes only
                        // on success.
                        PreferenceManager.getInstance(context).setTransactionId(resendOtpResponseEntity.getTransactionId());
                        processResendOtpResponse(resendOtpResponseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loader is hidden first, so every failure path leaves it closed.
                        resendOTPView.hideLoader();
                        if (e instanceof HttpException) {
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            if (responseBody != null) {
                                // The error body is parsed with the same Retrofit converter used
                                // for normal responses, with no annotations.
                                Converter<ResponseBody, ResendOtpError> converter = retrofit.responseBodyConverter(ResendOtpError.class, new Annotation[0]);
                                ResendOtpError errorResponse = null;
                                try {
                                    errorResponse = converter.convert(responseBody);
                                    Log.e(TAG, "RESEND OTP ERROR: " + errorResponse.getErrorMessage());
                                } catch (JsonSyntaxException e1) {
                                    try {
                                        // The raw body is read here only for the Crashlytics log.
                                        // That read can itself throw IOException.
                                        FirebaseCrashlytics.getInstance().log("ResendOtpLoginStep2Presenter:" + "Exception while parsing resendOtpResponse error body - " + e1.getMessage() + " , Response: " + responseBody.string());
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                // A body that fails to parse leaves errorResponse null, so the
                                // view only sees the loader hidden.
                                if (errorResponse != null) {
                                    processResendOtpError(errorResponse);
                                }
                            }
                        } else if (e instanceof SocketTimeoutException)
                            resendOTPView.handleReSentOtpLoginStep2Failed(1112, "");
                        else if (e instanceof IOException)
                            resendOTPView.handleReSentOtpLoginStep2Failed(1112, "");
                        else
                            resendOTPView.handleReSentOtpLoginStep2Failed(1112, "");
                    }

                    // No action is needed on completion, because results and failures are already
                    // handled in onNext and onError.
                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void setOtpTransactionId(String otpTransactionId) {
        // This overwrites any earlier id. The next onResendOtpButtonClicked sends whatever value
        // is held here.
        this.otpTransactionId = otpTransactionId;
    }

    private void processResendOtpResponse(ResendOtpResponseEntity resendOtpResponse) {
        // An unsuccessful response produces no view callback beyond hiding the loader.
        if (resendOtpResponse.isSucess()) {
            setOtpTransactionId(resendOtpResponse.getTransactionId());
            resendOTPView.handleReSentOtpLoginStep2Successful();
        }
    }

    /**
     * For example, code 82 forwards both the code and the server message, while code 40 leaves the
     * view untouched.
     */
    private void processResendOtpError(ResendOtpError resendOtpError) {
        // Only error code 82 is reported back to the view
        if (resendOtpError.getErrorEcode() == 82) {
            resendOTPView.handleReSentOtpLoginStep2Failed(resendOtpError.getErrorEcode(), resendOtpError.getErrorMessage());
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void sendOTPTimeOutTrackingEvent() {

    }

    @Override
    public void onOtpReceived(String otp) {
        // The OTP is forwarded unchanged to the resend view's login-step-2 handler.
        resendOTPView.onOtpReceivedLoginStep2(otp);
    }

    /**
     * Also leaves OTPRepository, so OTPs no longer reach the destroyed view.
     */
    @Override
    public void onDestroyCalled() {
        // The superclass cleanup runs before this presenter leaves the repository.
        super.onDestroyCalled();
        OTPRepository.getInstance().unSubscribe(this);
    }
}
