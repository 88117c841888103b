/*
 * Declares the two Retrofit POST endpoints for verifying an OTP and resending one, each sending
 * its request object as the serialized body and emitting the parsed response through an RxJava
 * Observable.
 */
package bralanor.mobverification;

import bralanor.mobverification.data.model.MobResendOtpRequest;
import bralanor.mobverification.data.model.MobResendOtpResponse;
import bralanor.mobverification.data.model.VerifyMobRequest;
import bralanor.mobverification.data.model.VerifyMobResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MobVerificationNetworkInterface {
    @POST("player/mobileverification/verifyotp")
    Observable<VerifyMobResponse> verifyOTP(@Body VerifyMobRequest verifyMobRequest);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path part
     * of the base URL, unlike the relative verify path above.
     */
    @POST("/api/fl/account/v1/sendOtp")
    Observable<MobResendOtpResponse> resendOTP(@Body MobResendOtpRequest mobResendOtpRequest);
}
