/*
 * Receives the token string that the captcha page produces once verification completes.
 */
package ralbetia.src.bralanor.userentry.login.captcha;

public interface HumanVerificationCallback {
    void onHumanVerificationTokenAvailable(String humanJwtProofOfVerification);
}
