/*
 * Passes a resend-OTP request straight through to the repository, after logging every argument
 * under the tag "player_auth". The repository is given once through the constructor.
 */
package bralanor.mobverification.domain.usecases;

import android.util.Log;

import bralanor.mobverification.domain.MobVerificationRepository;
import bralanor.mobverification.domain.entities.MobResendOtpResponseEntity;

import io.reactivex.Observable;

public class MobResendOtpUseCase {

    /**
     * The null initializer is always replaced by the constructor argument.
     */
    private MobVerificationRepository mobVerificationRepository = null;

    public MobResendOtpUseCase(MobVerificationRepository mobVerificationRepository) {
        this.mobVerificationRepository = mobVerificationRepository;
    }

    public Observable<MobResendOtpResponseEntity> getResendOtpResponse(int journeryType, String mobile, String transactionId, boolean otpOnCall, String journeyId) {
        // The log line is written on every call, even if nobody subscribes to the returned
        // Observable and no request is ever sent.
        Log.d("player_auth", "MobResendOtpUseCase: getResendOtpResponse: journeyType - " + journeryType + ", mobile - " + mobile +
                ", transactionId - " + transactionId + ", otpOnCall - " + otpOnCall + ", jouneryId - " + journeyId);
        // The arguments pass on unchanged; the repository parses the transaction id.
        return mobVerificationRepository.resendOTP(journeryType, mobile, transactionId,otpOnCall, journeyId);
    }
}
