/*
 * Receives the token that the captcha page passes back through the WebView bridge.
 */
package welrilor.src.bralanor.userentry.login.captcha;

public interface HumanVerificationCallback {

    void onHumanVerificationTokenAvailable(String token);
}
