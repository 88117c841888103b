/*
 * Hooks a login flow drives: the captcha screen, a two-factor page chosen by name, error text, the
 * login page with a Bundle-returning completion, and the logged-in event.
 */
package ralbetia.src.bralanor.userentry.login.interfaces;

import android.os.Bundle;

public interface LoginCallback {
    interface CompletionCallback {
        void onCompleted(Bundle bundle);
    }

    void showHumanVerificationPage();
    void showTwoFacAuthPage(String page);
    void showLoginError(String errorMessage);
    void showLoginPage(CompletionCallback completionCallback);
    void onLoggedIn();
}
