package bralanor.domain.twofacauth;

import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;

import io.reactivex.Observable;

/**
 * Interface with the methods required
 * for loading two factor authentication data.
 */

public interface TwoFacAuthRepository {
    /**
     * Method for verifying OTP
     */
    Observable<ResponseEntity> verifyOTP(String otp, int authTokenType, String existingSuccessToken);

    /**
     * Method for resending OTP
     */
    Observable<ResendOtpResponseEntity> resendOTP(final boolean resendOtpOnCall, final String transactionId,
            final int authTokenType, final String mobileNetStatus);

}
