package bralanor.domain.twofacauth.usecases;

import bralanor.domain.twofacauth.TwoFacAuthRepository;
import bralanor.domain.twofacauth.entities.ResponseEntity;

import io.reactivex.Observable;

/**
 * VerifyOtpUseCase returns the response from
 * repository for verifying OTP.
 */

public class VerifyOtpUseCase {
    private TwoFacAuthRepository twoFacAuthRepository = null;

    /**
     * Constructor of VerifyOtpUseCase class
     *
     * @param twoFacAuthRepository object of TwoFacAuthRepository
     */
    public VerifyOtpUseCase(TwoFacAuthRepository twoFacAuthRepository) {
        this.twoFacAuthRepository = twoFacAuthRepository;
    }

    /**
     * Checks whether phone number is valid or not.
     *
     * @param otp text to check.
     * @return false if the text starts with a digit from 1 to 5, else true.
     */
    public boolean isValidPhNumber(String otp) {
        // An empty string makes charAt(0) throw StringIndexOutOfBoundsException; a null argument
        // throws NullPointerException.
        char ch = otp.charAt(0);
        // Only the first character is checked: "6123" and "abc" return true, "5999" returns false.
        if (ch == '1' || ch == '2' || ch == '3' || ch == '4' || ch == '5') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Get VerifyOtpResponse as a Observable.
     *
     * @return Observable type of ResponseEntity class.
     */
    public Observable<ResponseEntity> getVerifyOtpResponse(String otp, int
            authTokenType,
                                                           String existingSuccessToken) {

        // Arguments are forwarded unchanged; no OTP format check is applied here.
        return twoFacAuthRepository.verifyOTP(otp, authTokenType,
                existingSuccessToken);
    }
}
