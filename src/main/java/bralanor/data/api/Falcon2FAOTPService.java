/*
 * Retrofit endpoints for sending and verifying an OTP against the account paths. Resend uses its
 * own request and response types, while verify shares VerifyOtpRequest and AuthResponse with
 * ApiService.
 */
package bralanor.data.api;

import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.data.twofacauth.model.ResendOtpFalconRequest;
import bralanor.data.twofacauth.model.ResendOtpFalconResponse;
import bralanor.data.twofacauth.model.VerifyOtpRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Falcon2FAOTPService {

    /* 2FA OTP API Section Starts*/

    @POST("api/fl/account/v1/sendOtp")
    Observable<ResendOtpFalconResponse> resendOTP(@Body ResendOtpFalconRequest request);

    /**
     * The body and result types are the same as ApiService.verifyOTP; only the path differs.
     */
    @POST("api/fl/account/v1/verifyOtp")
    Observable<AuthResponse> verifyOTP(@Body VerifyOtpRequest request);

    /* 2FA OTP API Section End*/


}
