/*
 * Retrofit interface with five POST endpoints for OTP requests and authentication, each in a plain
 * and a social variant, plus social login. Every call takes a JSONObject body and returns an
 * RxJava Observable of the parsed response.
 */
package bralanor.data.api

import com.example.example.AuthenticateResponse
import com.example.example.GetOtpResponse

import bralanor.data.twofacauth.model.ResendOtpFalconResponse

import io.reactivex.Observable

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.POST

interface OnboardingApiService {

    @POST("api/fl/auth/v3/getOtp")
    fun getOtp(@Body body: JSONObject?): Observable<GetOtpResponse>

    @POST("api/fl/auth/v3/authenticate")
    fun authenticateOTP(@Body body: JSONObject?): Observable<AuthenticateResponse>

    /**
     * Unlike the other endpoints, social login is parsed as ResendOtpFalconResponse.
     */
    @POST("api/fl/auth/v3/social/login")
    fun socialLogin(@Body body: JSONObject?): Observable<ResendOtpFalconResponse>

    @POST("api/fl/auth/v3/social/getOtp")
    fun getOtpSocial(@Body body: JSONObject?): Observable<GetOtpResponse>

    @POST("api/fl/auth/v3/social/authenticate")
    fun authenticateOTPSocial(@Body body: JSONObject?): Observable<AuthenticateResponse>

}
