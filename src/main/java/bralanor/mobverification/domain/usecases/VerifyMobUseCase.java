package bralanor.mobverification.domain.usecases;

import bralanor.mobverification.domain.MobVerificationRepository;
import bralanor.mobverification.domain.entities.VerifyOtpResponseEntity;

import io.reactivex.Observable;

public class VerifyMobUseCase {

    private MobVerificationRepository mobVerificationRepository = null;

    public VerifyMobUseCase(MobVerificationRepository mobVerificationRepository) {
        this.mobVerificationRepository = mobVerificationRepository;
    }

    /**
     * This method checks if a number is a valid phone number, ie, the first digit should not be 1 to 5
     *
     * @param mobile the phone number
     * @return true is phone number is valid, and false if otherwise
     */
    public boolean isValidPhNumber(String mobile) {
        // Only the first character is checked, so "9876543210" passes and "1234567890" fails. Any
        // non-digit first character passes. Empty input throws StringIndexOutOfBoundsException,
        // and null throws NullPointerException.
        char lastSignificantDigit = mobile.charAt(0);
        if (lastSignificantDigit == '1' || lastSignificantDigit == '2' || lastSignificantDigit == '3' || lastSignificantDigit == '4' || lastSignificantDigit == '5') {
            return false;
        }
        return true;
    }

    public Observable<VerifyOtpResponseEntity> getVerifyOtpResponse(int journeyType, String otp, String journeyId) {
        return mobVerificationRepository.verifyOTP(journeyType, otp, journeyId);
    }

}
