/*
 * Domain-facing layer over the onboarding API. Each method calls the matching endpoint and maps
 * the network response to a domain entity through one of two mappers, so callers never see the raw
 * response types. The social login endpoint is not exposed here. Each method returns the mapped
 * Observable, and the request happens only when that Observable is subscribed.
 */
package bralanor.data.paj3

import bralanor.data.api.OnboardingApiService
import bralanor.data.paj3.mapper.AuthenticateRespEntityMapper
import bralanor.data.paj3.mapper.GetOtpRespEntityMapper
import bralanor.domain.paj3.AuthenticateResponseEntity
import bralanor.domain.paj3.GetOtpResponseEntity

import io.reactivex.Observable

import org.json.JSONObject

class OnboardingRepository(private val onboardingApiService: OnboardingApiService) {

    /**
     * One mapper instance of each kind is reused for every call. The shown mappers keep no state
     * between calls.
     */
    private var authenticateResponseEntityMapper: AuthenticateRespEntityMapper = AuthenticateRespEntityMapper()
    private var getOtpResponseEntityMapper: GetOtpRespEntityMapper = GetOtpRespEntityMapper()

    fun getOtp(body: JSONObject?): Observable<GetOtpResponseEntity>?{
        return onboardingApiService.getOtp(body)?.map { getOtpResponse ->  getOtpResponseEntityMapper.mapFrom(getOtpResponse) }
    }

    fun authenticateOtp(body: JSONObject?): Observable<AuthenticateResponseEntity>? {
        return onboardingApiService.authenticateOTP(body)?.map { data -> authenticateResponseEntityMapper.mapFrom(data)}
    }

    fun generateSocialOtp(body: JSONObject?): Observable<GetOtpResponseEntity>?{
        // Social OTP generation shares the GetOtpResponse type, so it reuses the same mapper as
        // the plain endpoint.
        return onboardingApiService.getOtpSocial(body)?.map { getOtpResponse ->  getOtpResponseEntityMapper.mapFrom(getOtpResponse) }
    }

    fun authenticateOtpSocial(body: JSONObject?): Observable<AuthenticateResponseEntity>? {
        // Social authentication likewise reuses the plain authenticate mapper.
        return onboardingApiService.authenticateOTPSocial(body)?.map { data -> authenticateResponseEntityMapper.mapFrom(data)}
    }

}
