/*
 * Retrofit endpoints for resending and verifying a sign-up OTP, plus an A/B path lookup that posts
 * no body. Each call returns an RxJava Observable that sends its POST only when subscribed.
 */
package bralanor.data.api;

import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.data.twofacauth.model.ResendOtpRequest;
import bralanor.data.twofacauth.model.ResendOtpResponse;
import bralanor.data.twofacauth.model.VerifyOtpRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The paths are relative to the base URL of the Retrofit instance that creates this interface.
 */
public interface ApiService {

    /* 2FA OTP API Section Starts*/

    @POST("signup/otpResend")
    Observable<ResendOtpResponse> resendOTP(@Body ResendOtpRequest request);

    @POST("signup/verify")
    Observable<AuthResponse> verifyOTP(@Body VerifyOtpRequest request);

    /* 2FA OTP API Section End*/

    @POST("raven/v1/getAbPath")
    Observable<ApiGetAbResponse> getAbPath();


}
