/*
 * Domain contract for the two OTP calls, each returning an Observable of a domain entity rather
 * than a network model.
 */
package bralanor.mobverification.domain;

import bralanor.mobverification.domain.entities.MobResendOtpResponseEntity;
import bralanor.mobverification.domain.entities.VerifyOtpResponseEntity;

import io.reactivex.Observable;

public interface MobVerificationRepository {
    Observable<VerifyOtpResponseEntity> verifyOTP(int journeyType,String otp,String journeyId);
    /**
     * transactionId is a string here; the data-layer implementation parses it to a number.
     */
    Observable<MobResendOtpResponseEntity> resendOTP(int journeryType,String mobile,String transactionId,boolean otpOnCall, String journeyId);
}
