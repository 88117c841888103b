package bralanor.domain.twofacauth.usecases;

import bralanor.domain.twofacauth.TwoFacAuthRepository;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;

import io.reactivex.Observable;

/**
 * ResendOtpUseCase returns the response from
 * repository for resending OTP.
 */

public class ResendOtpUseCase {
    /**
     * Stays null until the constructor assigns it; a null repository passed in fails only at the
     * first resend call.
     */
    private TwoFacAuthRepository twoFacAuthRepository = null;

    /**
     * Constructor of ResendOtpUseCase class
     *
     * @param twoFacAuthRepository object of TwoFacAuthRepository
     */
    public ResendOtpUseCase(TwoFacAuthRepository twoFacAuthRepository) {
        this.twoFacAuthRepository = twoFacAuthRepository;
    }

    /**
     * Get ResendOtpResponse as a Observable.
     *
     * @return Observable type of ResendOtpResponseEntity class.
     */
    public Observable<ResendOtpResponseEntity> getResendOtpResponse(final boolean resendOtpOnCall, final
    String transactionId,
                                                                    final int authTokenType, final String mobileNetStatus) {
        // Pure pass-through: no argument is checked or changed before it reaches the repository.
        return twoFacAuthRepository
                .resendOTP(resendOtpOnCall, transactionId, authTokenType, mobileNetStatus);
    }
}
