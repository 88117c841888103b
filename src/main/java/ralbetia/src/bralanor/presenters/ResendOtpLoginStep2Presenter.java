/*
 * Drives the resend-OTP step of the second login stage. A button press sends a resend request
 * through a use case backed by the Falcon two-factor repository, and the result comes back on the
 * main thread to the resend view. A successful resend stores the new transaction id both in
 * preferences and in this presenter, so the next resend carries it, while failures become error
 * codes for the view. The constructor joins OTPRepository, so received OTPs reach the view until
 * onDestroyCalled leaves it, and the rest of the verify-OTP flow is inherited from
 * VerifyOtpPresenter.
 */
package ralbetia.src.bralanor.presenters;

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

import ralbetia.src.bralanor.contracts.ResendOTPLoginStep2Contract;
import ralbetia.src.bralanor.contracts.VerifyOtpContract;
import ralbetia.src.bralanor.models.ResendOtpError;

import retrofit2.Converter;
import retrofit2.HttpException;

public class ResendOtpLoginStep2Presenter extends VerifyOtpPresenter implements ResendOTPLoginStep2Contract.ResendOTPPresenter, VerifyOtpContract.Presenter, OTPSubscriber{

    String TAG = ResendOtpLoginStep2Presenter.class.getSimpleName();

    ResendOTPLoginStep2Contract.ResendOTPView resendOTPView = null;

    private Falcon2FAOTPService falcon2FAOTPService = null;
    private TwoFacAuthRepositoryFalconImpl twoFacAuthRepositoryFalcon = null;
    /**
     * Transaction id sent with each resend request; it is null until setOtpTransactionId is called
     * or a successful resend supplies a new one.
     */
    private String otpTransactionId = null;

    public ResendOtpLoginStep2Presenter(Context context, ResendOTPLoginStep2Contract.ResendOTPView resendOTPView, VerifyOtpContract.View verifyOtpView) {
        super(context, verifyOtpView);
        this.resendOTPView = resendOTPView;
        // Until onDestroyCalled undoes this registration, OTPs arrive through onOtpReceived.
        OTPRepository.getInstance().subscribe(this);
        falcon2FAOTPService = NetworkManager.getInstance(context, false).getFalcon2FAOTPAPIInterface();
        twoFacAuthRepositoryFalcon = new TwoFacAuthRepositoryFalconImpl(falcon2FAOTPService);
    }

    public ResendOtpLoginStep2Presenter(Context context, ResendOTPLoginStep2Contract.ResendOTPView resendOTPView) {
        // Passes a null verify view to the parent, for callers that only supply the resend view.
        this(context,resendOTPView,null);
    }

    @Override
    public void clear() {
    }

    @Override
    public void onResendOtpButtonClicked(boolean otpOnCallBackNumberVisible, int optType, String number) {
        // A fresh mapper is set before each request, so the use case built next turns Falcon
        // responses into ResendOtpResponseEntity.
        this.twoFacAuthRepositoryFalcon.setResendOtpResponseEntityMapper(new ResendOtpFalconResponseEntityMapper());
        ResendOtpUseCase resendOtpUseCase = new ResendOtpUseCase(twoFacAuthRepositoryFalcon);
        // The request runs on a new thread, while every callback below runs on the Android main
        // thread, where the view may be touched.
        resendOtpUseCase.getResendOtpResponse(otpOnCallBackNumberVisible, otpTransactionId, optType, number).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResendOtpResponseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the subscription to the inherited composite disposable ties it to that
                // container's lifetime.
                getCompositeDisposable().add(d);
            }

            @Override
            public void onNext(ResendOtpResponseEntity resendOtpResponseEntity) {
                resendOTPView.hideLoader();
                // The id is saved to preferences for every response, whereas
                // processResendOtpResponse keeps it in this presenter only when the response
                // reports success.
                PreferenceManager.getInstance(context).setTransactionId(resendOtpResponseEntity.getTransactionId());
                processResendOtpResponse(resendOtpResponseEntity);
            }

            @Override
            public void onError(Throwable e) {
                resendOTPView.hideLoader();
                // Only HTTP errors carry a server body to parse; every other failure type maps to
                // the same generic code 1112 with an empty message.
                if (e instanceof HttpException) {
                    // Parse the server's error body to surface its error code and message
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    if(responseBody != null) {
                        // Asks the inherited retrofit instance for a converter from a raw body to
                        // ResendOtpError, passing no annotations.
                        Converter<ResponseBody, ResendOtpError> errorConverter = retrofit.responseBodyConverter(ResendOtpError.class, new Annotation[0]);
                        ResendOtpError error = null;
                        try {
                            error = errorConverter.convert(responseBody);
                            Log.e(TAG, "RESEND OTP ERROR: " + error.getErrorMessage());
                        } catch (JsonSyntaxException ex) {
                            try {
                                FirebaseCrashlytics.getInstance().log("ResendOtpLoginStep2Presenter:Exception while parsing resendOtpResponse error body - " + ex.getMessage() + " , Response: " + responseBody.string());
                            } catch (IOException ex1) {
                                ex1.printStackTrace();
                            }
                            ex.printStackTrace();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // If the body was missing or failed to parse, the view gets no failure
                        // callback, only the hideLoader call made above.
                        if(error != null)
                            processResendOtpError(error);
                    }

                } else if (e instanceof SocketTimeoutException) {
                    resendOTPView.handleReSentOtpLoginStep2Failed(1112, "");
                } else if (e instanceof IOException) {
                    resendOTPView.handleReSentOtpLoginStep2Failed(1112, "");
                } else {
                    resendOTPView.handleReSentOtpLoginStep2Failed(1112, "");
                }
            }

            @Override
            public void onComplete() { }
        });
    }

    @Override
    public void setOtpTransactionId(String transactionId){
        this.otpTransactionId = transactionId;
    }

    /**
     * A response without success changes neither the stored id nor the view.
     */
    private void processResendOtpResponse(ResendOtpResponseEntity response) {
        if (response.isSucess()) {
            setOtpTransactionId(response.getTransactionId());
            resendOTPView.handleReSentOtpLoginStep2Successful();
        }
    }

    private void processResendOtpError(ResendOtpError responsedata) {
        // Only error code 82 is forwarded, together with the server's message; any other code
        // reaches no view callback.
        switch (responsedata.getErrorEcode()) {
            case 82:
                resendOTPView.handleReSentOtpLoginStep2Failed(responsedata.getErrorEcode(), responsedata.getErrorMessage());
                break;
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        // Passes OTPs delivered by OTPRepository straight to the resend view.
        resendOTPView.onOtpReceivedLoginStep2(otp);
    }

    /**
     * Also leaves OTPRepository, so OTPs no longer reach the destroyed view.
     */
    @Override
    public void onDestroyCalled() {
        super.onDestroyCalled();
        OTPRepository.getInstance().unSubscribe(this);
    }

    @Override
    public void sendOTPTimeOutTrackingEvent() {

    }
}
